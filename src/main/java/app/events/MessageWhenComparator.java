/*
 * Orders Message objects by the times their getWhen returns, so that sorting puts earlier messages
 * before later ones.
 */
package app.events;

import android.os.Message;

import java.util.Comparator;

public final class MessageWhenComparator implements Comparator {
   @Override
   public int compare(Object first, Object second) {
      Object firstWhen = ((Message) first).getWhen();
      Long secondWhen = ((Message) second).getWhen();
      return firstWhen == secondWhen ? 0 : ((Long) firstWhen).compareTo(secondWhen);
   }
}
