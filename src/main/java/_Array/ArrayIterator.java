/*
 * Steps through a Haxe Array by position. The constructor records the array and its length once,
 * hasNext compares the cursor i with that stored length, and next reads at i and then advances.
 * The remaining overrides expose i, len, arr and the two methods to the Haxe runtime's name-based
 * field reads, writes and calls.
 */
package _Array;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.Runtime;
import haxe.root.Array;

@SuppressWarnings("unchecked")
public final class ArrayIterator<T> extends HxObject 
{
	/**
	 * Leaves arr null and len and i at 0, so hasNext is false until the fields are set;
	 * __hx_createEmpty builds instances this way.
	 */
	public ArrayIterator(EmptyObject empty)
	{
	}
	
	
	public ArrayIterator(Array<T> array)
	{
		__hx_ctor__Array_ArrayIterator(this, array);
	}
	
	
	public static <T_c> void __hx_ctor__Array_ArrayIterator(ArrayIterator<T_c> iterator, Array<T_c> array)
	{
		iterator.arr = array;
		// The length is copied once, so items pushed onto the array after construction are not
		// visited.
		iterator.len = array.length;
		iterator.i = 0;
	}
	
	
	public Array<T> arr;
	
	public int len;
	
	public int i;
	
	public final boolean hasNext()
	{
		return this.i < this.len;
	}
	
	
	public final T next()
	{
		// Reads the element at i and then increments i, so with len 2 the first call returns
		// element 0 and leaves i at 1. No bound check is made here, so callers check hasNext
		// first.
		return ((T) (this.arr.__get(this.i++)) );
	}
	
	
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "hasNext":
			{
				// Method names yield a Closure bound to this iterator rather than a result, so the
				// caller can invoke it later.
				return new Closure(this, "hasNext");
			}
			
			
			case "next":
			{
				return new Closure(this, "next");
			}
			
			
			case "len":
			{
				return this.len;
			}
			
			
			case "arr":
			{
				return this.arr;
			}
			
			
			case "i":
			{
				return this.i;
			}
			
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	
	
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "len":
			{
				return ((double) (this.len) );
			}
			
			
			case "i":
			{
				return ((double) (this.i) );
			}
			
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}
			
		}
		
	}
	
	
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "len":
			{
				this.len = ((int) (Runtime.toInt(value)) );
				return value;
			}
			
			
			case "arr":
			{
				this.arr = ((Array<T>) (value) );
				return value;
			}
			
			
			case "i":
			{
				this.i = ((int) (Runtime.toInt(value)) );
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "len":
			{
				// The cast drops any fraction toward zero, so setting i to 2.9 stores 2.
				this.len = ((int) (value) );
				return value;
			}
			
			
			case "i":
			{
				this.i = ((int) (value) );
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		// Only the three data fields are listed; hasNext and next are not added.
		baseArr.push("i");
		baseArr.push("len");
		baseArr.push("arr");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	@Override
	public Object __hx_invokeField(String field, Array dynargs)
	{
		// dynargs is not read, since neither method takes arguments.
		switch (field)
		{
			case "hasNext":
			{
				return this.hasNext();
			}
			
			
			case "next":
			{
				return this.next();
			}
			
			
			default:
			{
				return super.__hx_invokeField(field, dynargs);
			}
			
		}
		
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new ArrayIterator<Object>(EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(Array arr)
	{
		// Expects the first element of arr to be the Array to iterate; a value of any other type
		// fails the cast.
		return new ArrayIterator<Object>(((Array) (arr.__get(0)) ));
	}
	
	
}
