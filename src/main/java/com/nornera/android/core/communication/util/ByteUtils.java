/*
 * Converts byte arrays to and from lowercase hex text, and objects to and from Java serialization
 * bytes; serialize and deserialize form a round-trip pair.
 */
package com.nornera.android.core.communication.util;

import com.nornera.android.core.logging.LogTags;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Locale;

public class ByteUtils
{
    private static final String TAG = LogTags.getTag(ByteUtils.class);

    public static String toHex(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for ( byte b : bytes )
        {
            // Integer.toHexString sign-extends negative bytes: 5 gives "5", padded to "05", while
            // -128 gives "ffffff80", cut to its last two characters "80".
            String hex = Integer.toHexString(b);
            if ( hex.length() == 1 )
            {
                sb.append("0");
            }
            else if ( hex.length() == 8 )
            {
                hex = hex.substring(6);
            }
            sb.append(hex);
        }
        return sb.toString().toLowerCase(Locale.getDefault());
    }

    public static byte[] fromHex(String s)
    {
        byte[] data = new byte[(s.length() + 1) / 2];

        for ( int i = 0, j = 0; i < s.length(); i += 2, j++ )
        {
            // Each pair of characters is parsed as one base-16 value and narrowed to a byte, so
            // "ff80" gives {-1, -128}; the input is expected to hold an even count of digits.
            data[j] = (byte) Integer.parseInt(s.substring(i, i + 2), 16);
        }

        return data;
    }

    public static byte[] serialize(Object obj) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutput os = null;
        try
        {
            os = new ObjectOutputStream(out);
            // The whole object graph must be serializable, otherwise writeObject throws an
            // IOException to the caller.
            os.writeObject(obj);

            return out.toByteArray();
        }
        finally
        {
            // Close errors are swallowed so they cannot replace the bytes already returned or an
            // exception already in flight.
            try
            {
                if ( os != null )
                {
                    os.close();
                }
            }
            catch ( IOException ignore )
            {
            }
        }
    }

    public static Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException
    {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInput in = null;
        try
        {
            in = new ObjectInputStream(bis);
            return in.readObject();
        }
        finally
        {
            try
            {
                if ( in != null )
                {
                    in.close();
                }
            }
            catch ( IOException ignore )
            {
            }
        }
    }
}
