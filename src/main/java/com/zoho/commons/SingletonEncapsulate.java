package com.zoho.commons;

import java.util.Optional;

import zoho.internal.commons.SingletonEncapsulateImpl;

/**
 * This interface encapsulates classes implementing {@linkplain Singleton} interface.
 * 
 * <p>For eg.</br>
 * <code>
 * 1. SpecialPropertyFetcher mangoPropertyFetcher = new ZohoMangoPropertyFetcherImpl();</br> 
 * 2. SingletonEncapsulate<SpecialPropertyFetcher> mangoPropertyFetcherEncapsulate = SingletonEncapsulate.newInstance();</br> 
 * 3. mangoPropertyFetcherEncapsulate.initialize(mangoPropertyFetcher);</br> 
 * 4. mangoPropertyFetcher = mangoPropertyFetcherEncapsulate.getIfInitialized();</br> 
 * 5. SpecialPropertyFetcher mangoPropertyFetcherNew = mangoPropertyFetcherEncapsulate.get().orElseGet(ZohoMangoPropertyFetcherImpl::new);</br> 
 * </code>
 * 
 * <p>In the above example, Line 1 & line 4 refers to the same instance of ZohoMangoPropertyFetcherImpl</br>
 * Line 5 also refers to the same instance of ZohoMangoPropertyFetcherImpl</br>
 * </p>
 */
public interface SingletonEncapsulate<T extends Singleton> {
	
	/**
	 * Gets a new instance of this interface implementation
	 */
	public static <U extends Singleton> SingletonEncapsulate<U> newInstance () {
		// Each call builds a separate SingletonEncapsulateImpl and keeps no reference to it.
		// Callers must hold on to the returned object and pass that same object around. Calling
		// newInstance again gives a different encapsulate rather than the one already passed to
		// initialize.
		return new SingletonEncapsulateImpl<U>();
	}
	
	/**
	 * Returns true if a class is initialized. False otherwise.
	 */
	public boolean isInitialized ();
	
	/**
	 * Initializes the class that is passed as param.
	 */
	public void initialize (T instance);
	
	/**
	 * Gets the instance passed to {@linkplain #initialize(Singleton)} method either directly or through {@linkplain #get()} method.
	 * 
	 * <p>If there is no instance that is initialized, then returns null.
	 * 
	 * <p> Compared to {@linkplain #get()},this returns found instance or null as return type but not Optional
	 */
	public T getIfInitialized()	;

	/**
	 * Gets the instance passed to {@linkplain #initialize(Singleton)} method either directly or through {@linkplain #get()} method.
	 * <p> Always initializes {@link Optional} with a maybe null value and never returns null.
	 */
	public Optional<T> get();
}
