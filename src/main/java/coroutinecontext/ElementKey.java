/*
 * Singleton key ContextFolder uses to find the interceptor element in a context.
 */
package coroutinecontext;

public final class ElementKey implements ContextKey
{
	public static final ElementKey INSTANCE = new ElementKey();
}
