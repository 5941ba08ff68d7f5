/*
 * Callback interfaces: IFunc variants return a value from zero to two arguments, and IAction
 * variants return nothing.
 */
package DataTypes;

public class OOFFunctions {
	public interface IFunc<Res> {
		Res Func() throws Exception;
	}

	public interface IFunc1<T, Res> {
		Res Func(T param);
	}
	
	public interface IFunc2<T1, T2, Res> {
		Res Func(T1 param1, T2 param2);
	}

	public interface IAction {
		void Action();
	}

	public interface IAction1<T> {
		void Action(T param);
	}
}
