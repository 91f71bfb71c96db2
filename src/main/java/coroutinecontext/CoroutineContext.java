/*
 * Key-indexed set of elements that can be queried, shrunk by key, merged and folded over;
 * EmptyContext and AbstractContextElement subclasses implement it.
 */
package coroutinecontext;

import java.util.function.BiFunction;

public interface CoroutineContext
{
	public ContextElement get (ContextKey paramContextKey);

	public CoroutineContext minusKey (ContextKey paramContextKey);

	public CoroutineContext plus (CoroutineContext paramCoroutineContext);

	public Object fold (Object paramR, BiFunction paramPlusOperation);
}
