package at.cyvovio.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LaolaIOUtils {

    /**
     * Line breaks are dropped: "a\nb\n" becomes "ab". An empty stream gives "". Decoding uses the
     * platform default charset. Closing the reader also closes the stream.
     */
    public final static String convertStreamToString( InputStream is ) throws IOException {
        InputStreamReader isr = new InputStreamReader( is );
        BufferedReader br = new BufferedReader( isr );
        String line = br.readLine();
        StringBuffer sb = new StringBuffer( line != null ? line : "" );
        while( line != null ) {
            line = br.readLine();

            if( line != null ) {
                sb.append( line );
            }
        }

        isr.close();

        return sb.toString();
    }

    /**
     * Byte copy, one byte at a time, so binary files such as databases stay intact. Replaces
     * any existing destination.
     */
    public static void copy( File source, File destination ) throws IOException {

        copy( new FileInputStream( source ), destination );
    }

    /**
     * Closes the source stream as well as the file.
     */
    public static void copy( InputStream source, File destination ) throws IOException {

        try {
            FileOutputStream out = new FileOutputStream( destination );
            try {
                int c;
                while( ( c = source.read() ) != -1 )
                    out.write( c );
            } finally {
                out.close();
            }
        } finally {
            source.close();
        }
    }

    /**
     * Byte copy in 512-byte chunks. Replaces any existing destination, then closes both streams.
     */
    public static void writeToFile( InputStream source, File destination ) throws IOException {

        OutputStream out = new FileOutputStream( destination, false );
        byte[] buf = new byte[512];
        int len;
        while( ( len = source.read( buf ) ) > 0 ) {
            out.write( buf, 0, len );
        }
        out.close();
        source.close();
    }

    /**
     * Reads the whole stream into bytes, then closes it.
     */
    public static byte[] readToBytes( InputStream source ) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while( ( len = source.read( buf ) ) != -1 ) {
            out.write( buf, 0, len );
        }
        source.close();
        return out.toByteArray();
    }

    public final static String readFileToString( File file ) throws FileNotFoundException, IOException {
        return convertStreamToString( readFileToStream( file ) );
    }

    public final static String readFileToString( String filePath ) throws FileNotFoundException, IOException {
        return convertStreamToString( readFileToStream( filePath ) );
    }

    public final static InputStream readFileToStream( File file ) throws FileNotFoundException {
        return new FileInputStream( file );
    }

    public final static InputStream readFileToStream( String filePath ) throws FileNotFoundException {
        return new FileInputStream( filePath );
    }

    /**
     * 
     * check the existence of a file that is already known by its URL
     * 
     * @param filePath the URL of the file
     * 
     * @return result of the check
     */
    public static boolean fileExists( String filePath ) {

        return fileExists( filePath, true );
    }

    /**
     * 
     * check the existence of a file that is already known by its URL
     * 
     * @param filePath the URL of the file
     * @param headRequest true if a HEAD request should be used, otherwise false
     * 
     * @return result of the check
     */
    public static boolean fileExists( String filePath, boolean headRequest ) {

        boolean fileExists = false;

        try {

            URL target = new URL( filePath );

            // This setting is static and changes the redirect default for every later
            // HttpURLConnection in the JVM. A redirect status is not 200, so it counts as missing.
            HttpURLConnection.setFollowRedirects( false );

            HttpURLConnection con = (HttpURLConnection)target.openConnection();

            if( headRequest ) {
                // Without HEAD the connection sends a GET.
                con.setRequestMethod( "HEAD" );
            }

            con.connect();

            // Only status 200 counts as existing. Other statuses and I/O errors give false.
            fileExists = con.getResponseCode() == HttpURLConnection.HTTP_OK;

        }
        catch( IOException e ) {
            e.printStackTrace();
        }

        return fileExists;
    }
}
