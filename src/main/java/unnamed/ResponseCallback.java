package unnamed;

import com.zenrivo.controller.SplashController;

/**
 * Receives image bytes for a button and posts the decoded picture to it.
 */
final class ResponseCallback implements ByteCallback
{
    private final ValueList args;
    private final String cacheKey;
    private final Button target;
    private final FormBuilder owner;

    ResponseCallback(FormBuilder owner,
                                ValueList args,
                                String key,
                                Button target)
    {
        this.owner = owner;
        this.args = args;
        this.cacheKey = key;
        this.target = target;
    }

    public final void onData(byte[] incoming)
    {
        // A null result leaves the button unchanged.
        if(incoming != null)
        {
            try
            {
                Picture retrieved = Picture.decodeBytes(incoming,0,incoming.length);
                boolean save = false;

                // args reads index 1 as a flag to keep the cached entry in the record store, index
                // 2 as a width, index 3 as a height; shorter arrays skip the later steps.
                if(args.size() >= 2)
                {
                    save = args.getBoolean(1);
                    if(save)
                    {
                        RmsCache.getInstance().saveToRecordStore(cacheKey);
                    }

                    if(args.size() >= 3)
                    {
                        int width = args.getInt(2);
                        retrieved = retrieved.scaleToWidth(width);

                        if(args.size() >= 4)
                        {
                            int height = args.getInt(3);
                            // Height scaling applies to the image already scaled to width.
                            retrieved = retrieved.scaleToHeight(height);
                        }
                    }
                }

                FormBuilder.postButtonUpdate(owner,target, retrieved,1);
            }
            catch(Throwable t)
            {
                SplashController.getInstance().handleError();
            }
        }
    }
}
