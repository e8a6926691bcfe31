package testutil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velritor.lime.HaxeObject;

/** A game callback object that keeps each call it gets, as "function[arg0, arg1]". */
public class HaxeCalls extends HaxeObject {

	public final List<String> calls = new CopyOnWriteArrayList<String>();

	@Override
	protected Object call(String function, Object... args) {
		calls.add(function + Arrays.toString(args));
		return super.call(function, args);
	}
}
