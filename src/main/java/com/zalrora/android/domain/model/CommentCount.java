/*
 * Holds four comment tallies as plain longs with matching getters and setters.
 */
package com.zalrora.android.domain.model;

public class CommentCount {

    /**
     * No method derives one count from another or checks its range, so each stays zero until its
     * setter is called.
     */
    private long closed;
    private long screenUnread;
    private long total;
    private long unread;

    public long getClosed() {
        return closed;
    }

    public long getScreenUnread() {
        return screenUnread;
    }

    public long getTotal() {
        return total;
    }

    public long getUnread() {
        return unread;
    }

    public void setClosed(final long closed) {
        this.closed = closed;
    }

    public void setScreenUnread(final long screenUnread) {
        this.screenUnread = screenUnread;
    }

    public void setTotal(final long total) {
        this.total = total;
    }

    public void setUnread(final long unread) {
        this.unread = unread;
    }
}
