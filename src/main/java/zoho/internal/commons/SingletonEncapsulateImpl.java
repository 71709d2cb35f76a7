/*
 * Holds one Singleton value that can be set only once. isInitialized and get report it without
 * failing, and getIfInitialized throws until initialize has run.
 */
package zoho.internal.commons;

import com.zoho.commons.Singleton;
import com.zoho.commons.SingletonEncapsulate;

import java.util.Objects;
import java.util.Optional;

public class SingletonEncapsulateImpl<T extends Singleton> implements SingletonEncapsulate<T> {

    private T singleton;

    @Override
    public boolean isInitialized() {
        return singleton != null;
    }

    @Override
    public void initialize(T singleton) {
    	// A second initialize throws IllegalStateException, and a null argument fails in
    	// requireNonNull, so the field is never reset.
    	if(this.singleton == null) {
    		this.singleton = Objects.requireNonNull(singleton);
    	}else {    		
    		throw new IllegalStateException("Singleton already initialized :: "+this.singleton);
    	}
    }

    @Override
    public T getIfInitialized() {
    	if(this.singleton != null) {        	
    		return this.singleton;
    	}else {
    		throw new IllegalStateException("Singleton not initialized");
    	}
    }

    @Override
    public Optional<T> get() {
        return Optional.ofNullable(singleton);
    }
}
