/*
 * Runs each given functional object directly on the calling thread and returns its result, with no
 * lookup, wrapping or exception translation.
 */
package com.zoho.commons.bean;

import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class MangoBeanImpl implements MangoBean {

	@Override
	public void bite(Runnable bite) {
		// Objects.requireNonNull makes a null callback fail with NullPointerException before
		// anything runs; the arguments themselves may be null.
		Objects.requireNonNull(bite).run();
	}

	@Override
	public <R> R bite(Supplier<R> bite) {
		return Objects.requireNonNull(bite).get();
	}

	@Override
	public <T> void bite(Consumer<T> bite, T consumable) {
		Objects.requireNonNull(bite).accept(consumable);

	}
	
	@Override
	public <T, U> void bite(BiConsumer<T, U> bite, T consumableOne, U consumableTwo) {
		Objects.requireNonNull(bite).accept(consumableOne,consumableTwo);

	}

	@Override
	public <T, R> R bite(Function<T, R> bite, T consumable) {
		// The function's return value, null included, is passed back unchanged.
		return Objects.requireNonNull(bite).apply(consumable);
	}

	@Override
	public <T, U, R> R bite(BiFunction<T, U, R> bite, T argOne, U argTwo) {
		return Objects.requireNonNull(bite).apply(argOne, argTwo);
	}

}
