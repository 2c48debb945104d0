/*
 * A fixed-capacity synchronized stack: push stores at index+1 and returns false once the array is
 * full; pop returns the newest item, or null when empty.
 */
package app.common;

public class ObjectPool<T>
{
	public int       index;
	public T[] items;
	public ObjectPool(int size)
	{
		index = -1;
		items = (T[])new Object[size];
	}

	public synchronized void clear()
	{
		for(int i = 0;i< items.length;i++)
			items[i] = null;
		index = -1;
	}

	public synchronized boolean push(T semaphore)
	{
		if(index == -1 || index < (items.length-1)){
			items[++index] = semaphore;
			return true;
		}
		return false;
	}

	public synchronized T pop()
	{
		if(index == -1 || index > items.length){
			return null;
		}
		T ret = items[index];
		items[index] = null;
		--index;
		return ret;
	}
}
