/*
 * Handles downloaded image bytes for a button: it decodes them into a Picture, may save the cache
 * key to RmsCache and scale the picture, then posts the result to the target button through
 * FormBuilder.
 */
package unnamed;

import com.zenrivo.controller.SplashController;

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

    public final void onData(byte[] bytes)
    {
        // Null bytes are ignored and nothing is reported.
        if(bytes != null)
        {
            try
            {
                Picture picture = Picture.decodeBytes(bytes,0,bytes.length);

                // args entries are optional and read by position, with index 0 unused here: 1 is
                // the cache flag, 2 a width, 3 a height. For example, [x, false, 40] scales to
                // width 40 without caching.
                if(args.size() >= 2)
                {
                    if(args.getBoolean(1))
                    {
                        RmsCache.getInstance().saveToRecordStore(cacheKey);
                    }

                    if(args.size() >= 3)
                    {
                        picture = picture.scaleToWidth(args.getInt(2));

                        if(args.size() >= 4)
                        {
                            picture = picture.scaleToHeight(args.getInt(3));
                        }
                    }
                }

                FormBuilder.postButtonUpdate(owner,target, picture,1);
            }
            catch(Throwable t)
            {
                // Any failure in decoding, caching or scaling goes to handleError, and the button
                // update is not posted.
                SplashController.getInstance().handleError();
            }
        }
    }
}
