package com.cynedor.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// Output stream that does base 64 encoding or decoding

public class Base64OutputStream extends FilterOutputStream
{

    // true when encoding, false when decoding

    private boolean encode;

    // position in buffer

    private int bufferPos;

    // size of buffer
    
    private int bufferSize;

    // buffer for shifting bits

    private byte[] buffer;

    private boolean breakLines;

    private int lineLength;

    private byte[] encodeBuffer;

    // when set, bytes are written through unchanged

    private boolean passThrough;

    // options to ByteCodec

    private int options;

    private byte[] encodeAlphabet;

    private byte[] decodabet;

    private static final String[] messages;

    // decodes the class's message texts
    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '!';
        int pos = -1;
        while (true)
        {
            if (encoded.isEmpty()) break;
            pos++;
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do
            {
                int key;
                switch (index % 7)
                {
                    case 0:
                        key = 74;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 91;
                        break;
                    case 4:
                        key = 79;
                        break;
                    case 5:
                        key = 94;
                        break;
                    default:
                        key = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (104 ^ key));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos >= encodedLength)
            {
                break;
            }
            partLength = encoded.charAt(pos);
        }
        messages = decoded;
    }

    
    
    /**
     * Constructs an output stream that is either encoding or decoding. Option bit 1
     * selects encoding, option bit 8 turns off line breaks.
     *
     * @param out the <tt>OutputStream</tt> to write decoded data to
     * @param options specified options
     */
    public Base64OutputStream( 
            OutputStream out, 
            int options ) 
    {
        super( out);
        this.breakLines = (options & 8) != 8;
        this.encode = (options & 1) == 1;
        this.bufferSize = encode? 3 : 4;
        this.buffer = new byte[ bufferSize];
        this.bufferPos = 0;
        this.lineLength = 0;
        this.passThrough = false;
        this.encodeBuffer = new byte[ 4];
        this.options = options;
        this.encodeAlphabet = ByteCodec.getAlphabet( options);
        this.decodabet = ByteCodec.getDecodabet( options);
    }

    // Writes the byte to the output stream after
    // converting to/from Base64 notation.
    // When encoding, bytes are buffered three
    // at a time before the output stream actually
    // gets a write() call.
    // When decoding, bytes are buffered four
    // at a time.

    public void write( int theByte) throws IOException {

        // passthrough vs. decode/encode
        if( passThrough) 
            {
            out.write( theByte );
            return;
            }   // end if: pass through
    
        // encoding
        else if( encode ) 
            {   
            buffer[ bufferPos++] = (byte)theByte;
            if( bufferPos >= bufferSize ) 
                {  

                out.write(ByteCodec.encode3to4(encodeBuffer, buffer, bufferSize, options));
                
                lineLength += 4;
                if( breakLines && lineLength >= 76 )
                    {
                    out.write( '\n');
                    lineLength = 0;
                    }   // end if: end of line
                bufferPos = 0; 
                }   // end if: enough to output
            }   // end else: encoding
    
        // decoding
        else{   // white space (-5) is skipped, any other undecodable character is an error
            if( decodabet[ theByte & 0x7f] > -5 ) 
                {
                buffer[ bufferPos++] = (byte) theByte;
            
                if( bufferPos >= bufferSize ) 
                    {   int len = ByteCodec.decode4to3(buffer, 0, encodeBuffer, 0, options);
                    out.write( encodeBuffer, 0, len);
                    bufferPos = 0;
                    }   // end if: enough to output
                }   // end if: decodable character
            else if( decodabet[ theByte & 0x7f] != -5 )
                throw new IOException( messages[0]);
            }   // end else: decoding
        }  

/**
     * Calls {@link #write(int)} repeatedly until <var>len</var> 
     * bytes are written.
     *
     * @param theBytes array from which to read bytes
     * @param off offset for array
     * @param len number of bytes to write
     */
    public void write( byte[] theBytes, int off, int len) throws IOException 
    {
        // Encoding suspended?
        if( passThrough ) 
        {
            out.write( theBytes, off, len );
            return;
        }   // end if: suspended
    
        for( int i = 0; i < len; i++ )
            write( theBytes[ off + i] );

    }   // write

  
    /** Writes out any partially filled buffer; only allowed when encoding. */
    public void flushBuffer() throws IOException {

        // Flush characters in buffer
        if( bufferPos > 0 ) {
            if( encode ) {
                out.write(ByteCodec.encode3to4(encodeBuffer, buffer, bufferPos, options));
                bufferPos = 0;
                
            }   // end if: encode
            else 
                throw new IOException(messages[1]);
        }   // end if: flush partial
    }   // flushBuffer
    
    
    public void close() throws IOException 
        {
        // 1. Ensure that pending characters are written
        flushBuffer();

        // 2. Actually close the stream
        // Base class both flushes and closes.
        super.close();

        buffer = null;
        out = null;
        }   // end close
    
}       // end class Base64OutputStream
