/*
 * Passes each value through unchanged, after logging the prefix, an arrow and the value.
 */
package app.common;

import io.reactivex.functions.Function;

public class LoggingMapper<T> implements Function<T, T>
{
	public String prefix;

	public LoggingMapper(String prefix)
	{
		this.prefix = prefix;
	}
	@Override
	public T apply(T t) throws Exception
	{
		Logger.debugRaw(prefix + " --> " + t);
		return t;
	}
}
