package coroutinecontext;

/**
 * The element stored under ElementKey, which a combined context always keeps outermost.
 */
public interface InterceptorElement extends ContextElement
{
}
