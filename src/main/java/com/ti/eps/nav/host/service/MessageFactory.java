package com.ti.eps.nav.host.service;

/**
 * Factory for creating various {@link Message} instances.
 * 
 * <p>Message types without state, like {@link SyncMessage}, are cached as a
 * single instance.
 */
public final class MessageFactory {
    private MessageFactory() {
    }

    /** Single cached instance of SyncMessage. */
    private static final Message SYNC_MSG = new SyncMessage();
    /** Single cached instance of EndMessage. */
    private static final Message END_MSG = new EndMessage();

    /**
     * @return Cached {@link SyncMessage} instance.
     */
    public static Message createSyncMessage() {
        return SYNC_MSG;
    }

    /**
     * @return Cached {@link EndMessage} instance.
     */
    public static Message createEndMessage() {
        return END_MSG;
    }

    /** Helper {@link Message} implementation. */
    private static class SyncMessage implements Message {
        /**
         * The caller receives the shared array itself; writing to it would change every later sync
         * message.
         */
        private static final byte[] BYTES = { 49 };

        /**
         * {@inheritDoc}
         */
        @Override
        public byte[] toByteArray() {
            return BYTES;
        }

    }

    /** Helper {@link Message} implementation. */
    private static class EndMessage implements Message {
        /**
         * The caller receives the shared array itself; writing to it would change every later end
         * message.
         */
        private static final byte[] BYTES = { 50 };

        /**
         * {@inheritDoc}
         */
        @Override
        public byte[] toByteArray() {
            return BYTES;
        }

    }
}
