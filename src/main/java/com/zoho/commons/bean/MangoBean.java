package com.zoho.commons.bean;

import com.adventnet.mfw.bean.BeanUtil;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * This class hold different methods of performing MangoBean {@link #bite(Runnable)}</br>
 * 
 * <p> For eg:</br>
 * <p>{@code MangoBean.newBiter(dataspace).bite(Runnable) }
 * <p>{@code MangoBean.newBiter(dataspace).bite(Supplier<R>) }
 * <p>{@code MangoBean.newBiter(dataspace).bite(Consumer<T>) }
 * <p>{@code MangoBean.newBiter(dataspace).bite(BiConsumer<T>) }
 * <p>{@code MangoBean.newBiter(dataspace).bite(Function<T>) }
 * <p>{@code MangoBean.newBiter(dataspace).bite(BiFunction<T>) }
 *
 */

public interface MangoBean {
	
	/**
	 * Return MangoBean looked up based on dataspace name
	 * 
	 * <p> For eg:</br>
	 * <p>{@code MangoBean.newBiter(dataspace).bite(Runnable) }
	 * <p>{@code MangoBean.newBiter(dataspace).bite(Supplier<R>) }
	 * <p>{@code MangoBean.newBiter(dataspace).bite(Consumer<T>) }
	 * <p>{@code MangoBean.newBiter(dataspace).bite(BiConsumer<T>) }
	 * <p>{@code MangoBean.newBiter(dataspace).bite(Function<T>) }
	 * <p>{@code MangoBean.newBiter(dataspace).bite(BiFunction<T>) }
	 * 
	 */
	public static MangoBean newBiter(String dataspace) {
			// The bean is looked up under the interface's simple name, "MangoBean", within the
			// given dataspace. Renaming this interface changes the lookup key, and the registered
			// bean name must match it exactly.
			try {
				return (MangoBean) BeanUtil.lookup(MangoBean.class.getSimpleName(), dataspace);
			} catch (Exception e) {
				// The cast sits inside the try, so a bean of the wrong type is wrapped here too.
				// Any lookup failure, checked or not, reaches callers as an unchecked
				// IllegalStateException with the original exception kept as its cause.
				throw new IllegalStateException(e);
			}
	}
	
	/**
	 * Runs the given functional interface.
	 * 
	 * @param bite - {@link Runnable} object
	 * 
	 */
	public void bite(Runnable bite);
	
	/**
	 * Runs the given functional interface.
	 * @param bite - {@link Supplier} object
	 * @return the result supplied by the given supplier
	 */
	public <R> R bite(Supplier<R> bite);
	
	/**
	 * Runs the given functional interface.
	 * @param bite - {@link Consumer} object
	 * @param consumable the instance of type {@code <T>} , the input argument
	 */
	public <T> void  bite(Consumer<T> bite, T consumable);
	
	/**
	 * Runs the given functional interface.
	 * @param bite - {@link BiConsumer} object
	 * @param consumableOne the instance of type {@code <T>} , the input argument
	 * @param consumableTwo the instance of type {@code <U>} , the input argument
	 */
	public <T,U> void  bite(BiConsumer<T,U> bite, T consumableOne,U consumableTwo);
	
	/**
	 * Runs the given functional interface.
	 * @param bite - {@link Function} object
	 * @param consumable the instance of type {@code <T>} , the input argument
	 * @return the result of the given function
	 */
	public <T,R>  R bite(Function<T,R> bite, T consumable);
	
	/**
	 * Runs the given functional interface.
	 * @param bite - {@link BiFunction} object
	 * @param argOne the instance of type {@code <T>} , the input argument
	 * @param argTwo the instance of type {@code <U>} , the input argument
	 * @return the result of the given function
	 */
	public <T,U,R> R bite(BiFunction<T,U,R> bite, T argOne, U argTwo);	

}
