/*
 * Contract for a job that is started with execute and stopped with cancel.
 */
package app.core;

public interface Executable
{
    void cancel();
    
    void execute();
}
