package coroutinecontext;

import p4.p_2;

/**
 * Elements are looked up by key and combined with plus, and fold visits them with an accumulator.
 */
public interface CoroutineContext
{
	public ContextElement get (ContextKey paramContextKey);

	public CoroutineContext minusKey (ContextKey paramContextKey);

	public CoroutineContext plus (CoroutineContext paramCoroutineContext);

	public Object fold (Object paramR, p_2 paramPlusOperation);
}
