/*
 * Measures how long a task takes with one shared Guava Stopwatch, which every timing method
 * resets, starts and stops, so the getters report only the most recent timed run. Runnable,
 * Supplier and Callable tasks are run and timed at once. Consumer and Function tasks are wrapped
 * instead, and they are timed on each later call of the returned wrapper.
 */
package com.zoho.commons.function;

import com.google.common.base.Stopwatch;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class Timer
{
    /**
     * Created unstarted, it holds the elapsed time of the last completed run until the next timing
     * call resets it.
     */
    private final Stopwatch stopwatch;
    
    public Timer()
    {
        this.stopwatch = Stopwatch.createUnstarted();
    }
    
    public void timeRunnable( Runnable task )
    {
        stopwatch.reset();
        stopwatch.start();
        try
        {
            task.run();
        }
        finally
        {
            // Stopping in finally keeps the elapsed time valid even when the task throws.
            stopwatch.stop();
        }
    }
    
    public <T> T timeSupplier( Supplier<T> task )
    {
        stopwatch.reset();
        stopwatch.start();
        try
        {
            return task.get();
        }
        finally
        {
            stopwatch.stop();
        }
    }
    
    public <T> T timeCallable( Callable<T> task ) throws Exception
    {
        stopwatch.reset();
        stopwatch.start();
        try
        {
            return task.call();
        }
        finally
        {
            stopwatch.stop();
        }
    }
    
    public <T> Consumer<T> timeConsumer( Consumer<T> task )
    {
        // Timing happens on each call of the returned lambda, not here, and each call overwrites
        // the previous measurement.
        return (T t) -> {
            stopwatch.reset();
            stopwatch.start();
            try
            {
                task.accept( t );
            }
            finally
            {
                stopwatch.stop();
            }
        };
    }
    
    public <T, R> Function<T, R> timeFunction( Function<T, R> task )
    {
        return (T t) -> {
            stopwatch.reset();
            stopwatch.start();
            try
            {
                return task.apply( t );
            }
            finally
            {
                stopwatch.stop();
            }
        };
    }
    
    public String getReadableTime()
    {
        return stopwatch.toString();
    }
    
    public long getTimeMillis()
    {
        // Guava truncates toward zero, so a run of 1.9 ms reports 1.
        return stopwatch.elapsed( TimeUnit.MILLISECONDS );
    }
    
    public long getTimeNanos()
    {
        return stopwatch.elapsed( TimeUnit.NANOSECONDS );
    }
}
