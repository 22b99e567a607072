/*
 * Creates a Connection for a given address; implementations decide how it is made.
 */
package app.core;

public interface ConnectionFactory {
    Connection createConnection(String address);
}
