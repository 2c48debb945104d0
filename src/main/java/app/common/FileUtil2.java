/*
 * Creates files together with their parent directories and copies one file to another through NIO
 * channels. copyFile uses createFile for the target and returns -1 for a blank path, a missing
 * source, a target that cannot be created, or a caught I/O error. Otherwise it returns the
 * source's length in bytes.
 */
package app.common;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 文件处理工具类
 */
public class FileUtil2
{

    /**
     * Returns null for a null or empty path or when creation throws. An existing file is kept and
     * returned, because createNewFile only reports false for it.
     */
    public static File createFile(String filePath)
    {
        if (TextUtils.isEmpty(filePath))
        {
            return null;
        }
        else
        {
            File file = new File(filePath);
            // Missing parent directories are made first, because createNewFile fails when the
            // directory is absent.
            if (!file.getParentFile().exists())
            {
                file.getParentFile().mkdirs();
            }
            try
            {
                file.createNewFile();
                return file;
            }
            catch (IOException e)
            {
                // On failure any file at the path is deleted, including one that existed before
                // this call.
                if (file.exists())
                {
                    file.delete();
                }
                return null;
            }
        }
    }

    public static long copyFile(String source, String target)
    {
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(target))
        {
            File file = new File(source);
            if (!file.exists())
            {
                return -1L;
            }
            else if (source.equals(target))
            {
                return file.length();
            }
            else
            {
                FileChannel input = null;
                FileChannel output = null;

                long length;
                try
                {
                    input = (new FileInputStream(file)).getChannel();
                    File targetFile = createFile(target);
                    if (targetFile == null)
                    {
                        return -1L;
                    }
                    // FileOutputStream opens the target from position zero and truncates it, so an
                    // existing target is overwritten.
                    output = (new FileOutputStream(targetFile)).getChannel();
                    // Copies in 4096-byte chunks: flip readies the filled part for writing, and
                    // clear resets the buffer for the next read. A 10000-byte file is typically
                    // read as 4096, 4096 and 1808 bytes.
                    ByteBuffer buffer = ByteBuffer.allocateDirect(4096);
                    while(input.read(buffer) != -1)
                    {
                        buffer.flip();
                        output.write(buffer);
                        buffer.clear();
                    }

                    // Reports the source's length, not a count of the bytes written.
                    length = file.length();
                    return length;
                }
                catch (FileNotFoundException fileNotFoundException)
                {
                    fileNotFoundException.printStackTrace();
                }
                catch (IOException ioException)
                {
                    ioException.printStackTrace();
                }
                finally
                {
                    // Runs whether the copy succeeded, failed, or returned early because the
                    // target could not be created.
                    try
                    {
                        if (input != null)
                        {
                            input.close();
                        }

                        if (output != null)
                        {
                            output.close();
                        }
                    }
                    catch (IOException ioException)
                    {
                        ioException.printStackTrace();
                    }

                }

                // Reached only after an exception was caught and printed.
                return -1L;
            }
        }
        else
        {
            return -1L;
        }
    }
}
