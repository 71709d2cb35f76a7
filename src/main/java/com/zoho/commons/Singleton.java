package com.zoho.commons;

/**
 * A marker interface for the types whose instances are stored by {@linkplain SingletonEncapsulate}.
 * 
 * <p> Usually, the class implementing this interface is expected to be a singleton within the application. 
 * 
 * <p>For eg.</br>
 * {@code 1. SpecialPropertyFetcher mangoPropertyFetcher = new ZohoMangoPropertyFetcherImpl();}</br> 
 * {@code 2. SingletonEncapsulate<SpecialPropertyFetcher> mangoPropertyFetcherEncapsulate = SingletonEncapsulate.newInstance();}</br>
 * {@code 3. mangoPropertyFetcherEncapsulate.initialize(mangoPropertyFetcher);}</br>
 * {@code 4. mangoPropertyFetcher = mangoPropertyFetcherEncapsulate.getIfInitialized();}</br>
 * {@code 5. SpecialPropertyFetcher mangoPropertyFetcherNew = mangoPropertyFetcherEncapsulate.get().orElseGet(ZohoMangoPropertyFetcherImpl::new);}</br>
 * 
 * </p>In the above example, Line 1 & line 4 refers to the same instance of ZohoMangoPropertyFetcherImpl</br>
 * Line 5 also refers to the same instance of ZohoMangoPropertyFetcherImpl</br>
 */
public interface Singleton {

}
