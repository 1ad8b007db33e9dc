package unnamed;

/**
 * Placeholder for a tag that no handler knows; it ignores everything it is given.
 */
public class UnknownElement extends Element
{
}
