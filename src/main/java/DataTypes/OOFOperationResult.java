package DataTypes;

/**
 * Outcome of an asynchronous service call: the result, or the exception that stopped it.
 */
public class OOFOperationResult<T> {
	public T Result;
	public Exception Exception;
}
