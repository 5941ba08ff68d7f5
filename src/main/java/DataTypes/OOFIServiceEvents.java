package DataTypes;

/**
 * Called around an asynchronous service call: before it starts and with its outcome.
 */
public interface OOFIServiceEvents {
	void Starting();

	void Completed(OOFOperationResult<?> result);
}
