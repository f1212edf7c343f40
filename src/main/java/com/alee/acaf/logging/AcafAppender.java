package com.alee.acaf.logging;

import java.util.Vector;

import org.apache.log4j.Appender;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.ErrorHandler;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Appender that keeps only the most recent log messages in memory; filters, layout, name and error
 * handler are accepted but ignored.
 */
public class AcafAppender implements Appender {
    private final static int DEFAULT_QUEUE_CAPACITY = 200;

    private Queue logMessagesQueue;
    private StringBuffer snapshot;


    public AcafAppender() {
        this(DEFAULT_QUEUE_CAPACITY);
    }

    public AcafAppender(int queueCapacity) {
        logMessagesQueue = new Queue(queueCapacity);
    }

    public void addFilter(Filter filter) {
    }

    public void clearFilters() {
    }

    public void close() {
    }

    public void doAppend(LoggingEvent loggingEvent) {
        // Only the message text is kept; level, time, logger and any attached throwable are
        // dropped. With the default capacity of 200, the 201st message evicts the first.
        // A null message is kept as "null".
        logMessagesQueue.push(String.valueOf(loggingEvent.getMessage()));
    }

    public ErrorHandler getErrorHandler() {
        return null;
    }

    public Filter getFilter() {
        return null;
    }

    public Layout getLayout() {
        return null;
    }

    public String getName() {
        return null;
    }

    public boolean requiresLayout() {
        return false;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
    }

    public void setLayout(Layout layout) {
    }

    public void setName(String string) {
    }

    public void createSnapshot() {
        // The snapshot is built at this moment, so messages logged afterwards do not appear until
        // this is called again.
        snapshot = logMessagesQueue.getSnapshot();
    }

    /**
     * Returns the last snapshot of messages queue created by createSnapshot().
     *
     * @return last created snapshot, or null if none was created
     */
    public StringBuffer getSnapshot() {
        return snapshot;
    }


    /**
     * This class can hold limited amount of elements in FIFO order. Each new added element goes to the end of the queue; when
     * queue is full and new element arrives, oldest element gets removed.
     */

    public class Queue {
        private Vector<String> vector;
        private int initialCapacity;

        public Queue(int initialCapacity) {
            this.initialCapacity = initialCapacity;
            vector = new Vector<String>(initialCapacity);
        }

        /**
         * Returns true if this queue is empty; returns false if there is at least one element in the queue.
         *
         * @return true if this queue is empty; returns false if there is at least one element in the queue.
         */
        public boolean isEmpty () {
            return vector.size() == 0;
        }

        /**
         * Inserts the specified element into this queue. If queue is full (initial capacity was exceeded), then first element in FIFO order
         * will be removed.
         *
         * @param item the element to insert
         */
        public void push (String item) {
            vector.add(item);
            // Add first, then trim, so the size never exceeds initialCapacity after a push; with
            // capacity 0 every item is removed at once.
            if (vector.size() > initialCapacity)
                pop();
        }

        /**
         * Retrieves and removes the head of the queue.
         * @return the first element in FIFO order
         */
        protected String pop() {
            // Called only from push right after an add, so the vector is never empty here.
            String element = vector.get(0);
            vector.remove (0);
            return element;
        }

        /**
         * Returns snapshot of current queue, one element per line.
         * @return snapshot of current queue
         */

        public StringBuffer getSnapshot()
        {
            // The argument is only the starting buffer size, one character per element; the buffer
            // grows as lines are appended.
            StringBuffer ret = new StringBuffer(vector.size());
            // Loops over a copy, which Vector takes under its lock, since another thread may push
            // meanwhile.
            for (String s : new Vector<String>(vector)) {
                ret.append(s).append("\n");
            }
            return ret;
        }
    }
}
