/*
 * Packs the given files, and every file beneath any given directory, into one zip archive. The
 * constructor only stores the list and the target. zip() opens the archive and hands each item to
 * _zipFile, which recurses into directories and streams file bytes through one shared buffer.
 * Failures are printed rather than thrown.
 */
package at.cyvovio.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompressor {

    private final static int BUFFER = 2048;

    private ArrayList<File> _files;

    private File _zipFile;

    public ZipCompressor( ArrayList<File> filesToAdd, File compressToFile ) {
        this._files = filesToAdd;
        this._zipFile = compressToFile;
    }

    /**
     * The finally block closes the archive even when a file fails, keeping the entries already
     * written.
     */
    public void zip() {
        try {

            FileOutputStream dest = new FileOutputStream( this._zipFile );
            ZipOutputStream out = new ZipOutputStream( new BufferedOutputStream( dest ) );

            byte data[] = new byte[BUFFER];

            try {
                for( File file : this._files ) {
                    this._zipFile( out, data, file );
                }
            } finally {
                out.close();
            }

        }
        catch( Exception e ) {
            e.printStackTrace();
        }
    }

    // adds a file, or recursively all files of a directory, to the archive
    private void _zipFile( ZipOutputStream out, byte[] data, File file ) throws FileNotFoundException, IOException {
        if( !file.isDirectory() ) {
            Log.v( "Compress", "Adding: " + file.getName() );
            FileInputStream fi = new FileInputStream( file );
            BufferedInputStream origin = new BufferedInputStream( fi, BUFFER );
            // Entry names are the paths as given, relative or absolute, and directories get no
            // entry of their own.
            ZipEntry entry = new ZipEntry( file.getPath() );

            try {
                out.putNextEntry( entry );
                int count;

                // Data is copied in chunks of at most BUFFER bytes. The next putNextEntry, or the
                // final close, ends the entry.
                while( ( count = origin.read( data, 0, BUFFER ) ) != -1 ) {
                    out.write( data, 0, count );
                }
            } finally {
                origin.close();
            }
        }
        else {
            File[] files = file.listFiles();

            for( File f : files ) {
                this._zipFile( out, data, f );
            }
        }
    }

}
