package coroutinecontext;

/**
 * The key that an element of a context is stored and looked up under.
 */
public interface ContextKey
{
}
