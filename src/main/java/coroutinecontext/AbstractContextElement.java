package coroutinecontext;

import l2.a_2;
import p4.p_2;
import q4.g_2;

/**
 * A single element acts as a context that holds only itself under its own key.
 */
public abstract class AbstractContextElement implements ContextElement
{
	public final ContextKey key;

	public AbstractContextElement (ContextKey paramContextKey)
	{
		this.key = paramContextKey;
	}

	@Override
	public ContextElement get (ContextKey paramContextKey)
	{
		// Returns this only when the key matches getKey(); any other key gives null.
		g_2.e(paramContextKey, "key");
		if (g_2.a(getKey(), paramContextKey))
		{
			return this;
		}
		return null;
	}

	@Override
	public CoroutineContext minusKey (ContextKey paramContextKey)
	{
		return a_2.p(this, paramContextKey);
	}

	@Override
	public final CoroutineContext plus (CoroutineContext paramCoroutineContext)
	{
		return a_2.q(this, paramCoroutineContext);
	}

	@Override
	public final ContextKey getKey()
	{
		return this.key;
	}

	@Override
	public final Object fold (Object paramR, p_2 paramPlusOperation)
	{
		// Folding one element applies the operation once to the initial value.
		return paramPlusOperation.g(paramR, this);
	}
}
