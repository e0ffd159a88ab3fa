/*
 * Caches objects under string keys through soft references, which the collector may clear under
 * memory pressure. When threadSafe is set, both reading and writing run inside synchronized(this).
 */
package com.my.androidlib.utility;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class SoftCacheMap extends ConcurrentHashMap< String, SoftReference< Object > >
{
	private boolean threadSafe;
	
	public SoftCacheMap(boolean threadSafe)
	{
		this.threadSafe = threadSafe;
	}
	
	/**
	 * This overloads the inherited get(Object). A call with a String-typed key lands here and
	 * returns the cached object, while an Object-typed key reaches the map's own get and returns
	 * the SoftReference.
	 */
	public Object get(String key)
	{
		Object obj = null;
		
		if (threadSafe)
		{
			synchronized ( this )
			{
				SoftReference< Object > softRef = super.get( key );
				if ( softRef != null )
				{
					obj = softRef.get();
					// 如果该属性值已经被回收,软引用则返回null
					if ( obj == null )
					{
						// Drops the entry whose referent was collected, so later lookups miss at
						// once.
						super.remove( key );
					}
				}
			}
		}
		else
		{
			SoftReference< Object > softRef = super.get( key );
			if ( softRef != null )
			{
				obj = softRef.get();
				// 如果该属性值已经被回收,软引用则返回null
				if ( obj == null )
				{
					super.remove( key );
				}
			}
		}
		
		return obj;
	}
	
	public void putObject(String key, Object obj)
	{
		if (threadSafe)
		{
			synchronized ( this )
			{
				// Each put wraps the object in a fresh SoftReference and replaces any earlier
				// entry for the key.
				super.put( key, new SoftReference< Object >( obj ) );
			}
		}	
		else
		{
			super.put( key, new SoftReference< Object >( obj ) );
		}
	}
}
