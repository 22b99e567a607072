/*
 * Runnable that, when run, hands its stored boolean to ConditionalPropertyService.setFlag for the
 * owning service.
 */
package app.core;

public final class SetFlagTask implements Runnable {
    public boolean flag;

    public ConditionalPropertyService owner;

    public SetFlagTask(ConditionalPropertyService owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }


    @Override
    public final void run() {
        ConditionalPropertyService.setFlag(owner, flag);
    }
}
