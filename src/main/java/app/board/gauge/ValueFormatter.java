/*
 * Formats a Float with the stored pattern, so "%.2f" turns 3.14159f into "3.14"; other input types
 * throw ClassCastException.
 */
package app.board.gauge;

import java.util.function.Function;

public final class ValueFormatter implements Function {
  public final String pattern;

  @Override
  public final Object apply(Object value) {
    Object[] args = {(Float) value};
    return String.format(this.pattern, args);
  }

  public ValueFormatter(String pattern) {
    this.pattern = pattern;
  }
}
