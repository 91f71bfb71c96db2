package coroutinecontext;

import java.io.Serializable;

import p4.p_2;
import q4.g_2;

/**
 * A context with no elements: lookup gives null, removing a key gives this, plus returns the other
 * context, and fold returns the initial value unchanged.
 */
public final class EmptyContext implements CoroutineContext, Serializable
{
	public static final EmptyContext INSTANCE = new EmptyContext();

	@Override
	public final ContextElement get (ContextKey paramContextKey)
	{
		g_2.e(paramContextKey, "key");
		return null;
	}

	@Override
	public final CoroutineContext minusKey (ContextKey paramContextKey)
	{
		g_2.e(paramContextKey, "key");
		return this;
	}

	@Override
	public final CoroutineContext plus (CoroutineContext paramCoroutineContext)
	{
		g_2.e(paramCoroutineContext, "context");
		return paramCoroutineContext;
	}

	@Override
	public final Object fold (Object paramR, p_2 paramPlusOperation)
	{
		return paramR;
	}

	@Override
	public final int hashCode ()
	{
		return 0;
	}

	@Override
	public final String toString ()
	{
		return "EmptyCoroutineContext";
	}
}
