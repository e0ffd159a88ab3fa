/*
 * Computes the MD5 digest of a string and returns it as lowercase hex. The private hex encoder
 * turns each digest byte into exactly two characters.
 */
package com.my.androidlib.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Util
{
	private MD5Util()
	{
	}
	
    public static String getMD5(String val)
    {
        String md5Str = "";
        
        try
        {
        	MessageDigest md5 = MessageDigest.getInstance("MD5");   
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset. A null val throws NullPointerException.
            md5.update(val.getBytes());   
            byte byteData[] = md5.digest(); 
            md5Str = getString( byteData );
        }
        catch (NoSuchAlgorithmException e)
        {
            // If MD5 is unavailable, the method returns the empty string.
            e.printStackTrace();
        }   
        
        return md5Str;
    }
    
    private static String getString(byte byteData[])
    {
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteData.length; i++)
        {
            // Masking with 0xFF turns negative bytes into 0..255, so -1 becomes "ff". Single-digit
            // values are zero-padded, so 0x0A becomes "0a", and 16 bytes always give 32
            // characters.
            if (Integer.toHexString(0xFF & byteData[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteData[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteData[i]));
        }   
        return md5StrBuff.toString();
    }
}
