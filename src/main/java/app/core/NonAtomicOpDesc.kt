/*
 * Queue of queue elements, built by passing false to the base constructor.
 */
package app.core

class NonAtomicOpDesc : QueueBase<QueueElement>(false)
