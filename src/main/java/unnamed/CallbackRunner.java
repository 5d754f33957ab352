/*
 * Runs a pending EventDispatcher delivery on the platform's dispatch thread. The runtime type of
 * the dispatcher's stored target array chooses which dispatch method is called and how the stored
 * payload is cast. Key and pointer payloads are int arrays whose first two entries are passed on,
 * and a message payload is an Object array holding a String and a MessagePayload.
 */
package unnamed;

final class CallbackRunner implements Runnable
{
    private final EventDispatcher owner;
    CallbackRunner(EventDispatcher owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        // Called from any other thread, it throws IllegalStateException and delivers nothing.
        if(Platform.getInstance().isDispatchThread())
        {
            if(EventDispatcher.getTargets(owner) instanceof ActionHandler[])
            {
                EventDispatcher.dispatchAction(owner,(ActionHandler[])EventDispatcher.getTargets(owner),(ActionEvent)EventDispatcher.getPayload(owner));
            }
            else if(EventDispatcher.getTargets(owner) instanceof ItemHandler[])
            {
                EventDispatcher.dispatchItem(owner,(ItemHandler[])EventDispatcher.getTargets(owner),(ItemEvent)EventDispatcher.getPayload(owner));
            }
            else if(EventDispatcher.getTargets(owner) instanceof KeyHandler[])
            {
                EventDispatcher.dispatchKey(owner,(KeyHandler[])EventDispatcher.getTargets(owner),((int[])EventDispatcher.getPayload(owner))[0],((int[])EventDispatcher.getPayload(owner))[1]);
            }
            else if(EventDispatcher.getTargets(owner) instanceof PointerHandler[])
            {
                EventDispatcher.dispatchPointer(owner,(PointerHandler[])EventDispatcher.getTargets(owner),((int[])EventDispatcher.getPayload(owner))[0],((int[])EventDispatcher.getPayload(owner))[1]);
            }
            else if(EventDispatcher.getTargets(owner) instanceof MessageHandler[])
            {
                Object args[] = (Object[])EventDispatcher.getPayload(owner);
                EventDispatcher.dispatchMessage(owner, (MessageHandler[])EventDispatcher.getTargets(owner),(String)args[0], (MessagePayload)args[1]);
                // Only message delivery clears the stored targets and payload afterwards; the
                // other kinds leave them set.
                EventDispatcher.setTargets(owner, null);
                EventDispatcher.setPayload(owner, null);
            }
        }
        else
        {
            throw new IllegalStateException("This method should not be invoked by external code!");
        }
    }
}
