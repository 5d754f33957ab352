package unnamed;

import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Very simple class that stores byte[] arrays, in memory and in record stores.
 */
public final class RmsCache {
	/**
	 * Holds byte[] values keyed by name; entries stay in memory until clear() is called.
	 */
	private Hashtable cache = new Hashtable(3);
	
	private static RmsCache instance;

	private RmsCache() {
	}

	/**
	 * @return the singleton
	 */
	public static RmsCache getInstance() {
		// Lazy creation without synchronization, so only one thread should make the first call.
		if (instance==null) {
			instance = new RmsCache();
		}
		return instance;
	}
	
	/**
	 * add a data to the cache
	 * @param key
	 * @param data
	 */
	public final void put(String key, byte[] data) {
		cache.put(key, data);
	}


	/**
	 * search the data with the key, in memory first, then in the record store of that name
	 * @param key
	 * @return the data, or null if not found
	 */
	public final byte[] get(String key) {
		// Memory is checked first, so a put() value wins over a record store of the same name.
		Object data = cache.get(key);
		if ( data != null ) {
			return(byte[]) data;
		}
		// The store name is the key itself, and the match ignores case.
		if (recordStoreExists(key)) {
			return readRecordStore(key);
		} else {
			return null;
		}		
	}
	
	/**
	 * @param recordStoreName
	 * @return the first record, or null
	 */
	private static byte[] readRecordStore(String recordStoreName) {
		RecordStore recordStore = null;
		byte data[] = null;
		try {
			// With false the store is never created here; a missing store throws and yields null.
			recordStore = RecordStore.openRecordStore(recordStoreName, false);			
			// Only the first record the enumeration returns is used; an empty store yields null.
			RecordEnumeration records = recordStore.enumerateRecords(null, null, true);
			if (records.hasNextElement()) {                
				data = records.nextRecord();
			}	
			return data;
		} catch(Throwable t) {
			return null; 
		} finally {
			// The store is closed on every path, including the early return of the data.
			if(recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (RecordStoreException e) {
                    e.printStackTrace();
				}
			}  
		}
	}
	
	/**
	 * Writes the cached data into a record store of the given name, unless that store
	 * already exists. Relative names are looked up against the base URL.
	 * @param recordStoreName
	 */
    public final void saveToRecordStore(String recordStoreName) {
        String url = recordStoreName;
        // A relative name is turned into the full URL, because data is cached under that URL.
        if (!recordStoreName.startsWith("http://")) {
        	url = NetworkManager.baseUrl + recordStoreName;
        }
        // get() also falls back to a record store named after the URL.
        byte[] data = get(url);
        if (data==null) {
        	return;
        }
		// An existing store is never overwritten, so the first saved copy is kept.
		if (recordStoreExists(recordStoreName)) {
			return;
		}

		RecordStore recordStore = null;
		try {
			// With true the store is created if it does not exist.
			recordStore = RecordStore.openRecordStore(recordStoreName, true);	 
			recordStore.addRecord(data, 0, data.length);
		} catch(Throwable t) {			 
			return;
		} finally {
			if(recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (RecordStoreException e) {
                    e.printStackTrace();
				}
			}  
		}		
	}

	/**
	 * @param recordStoreName
	 * @return true if a record store with that name (ignoring case) exists
	 */
	private static boolean recordStoreExists(String recordStoreName) {
		String[] recordStores = RecordStore.listRecordStores();
		if(recordStores != null) {
			for(int i = 0; i < recordStores.length; i++) {
				// The names are compared without regard to case.
				if(recordStores[i].equalsIgnoreCase(recordStoreName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * just clear the hashtable
	 *
	 */
	public final void clear() {
		cache.clear();
		// Asks for a collection so the released arrays can be reclaimed sooner.
		System.gc();
	}
}
