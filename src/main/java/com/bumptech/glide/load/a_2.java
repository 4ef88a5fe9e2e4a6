/*
 * Asks each parser in a list, in list order, for an int result or an ImageType from one source (an
 * InputStream, a ByteBuffer or a ParcelFileDescriptorRewinder) and returns the first answer that
 * is not -1 or UNKNOWN. Each public method wraps its source in a one-method callback (g_2 for int,
 * h_2 for ImageType) that calls one parser and then restores the source. The private loops d and h
 * pass every parser through that callback in turn. Stream sources are marked once and reset after
 * each parser, buffers go through BufferUtils.rewind, and the rewinder source gets a fresh
 * buffered stream per parser that is released afterwards.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import pool.BufferPool;
import util.BufferUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class a_2 {

    /**
     * A null stream returns -1 without consulting any parser. A stream without mark support is
     * wrapped in a RecyclableBufferedInputStream drawing on bufferPool, so the mark/reset cycle
     * below works for any input.
     */
    public static int b(@NonNull List<ImageHeaderParser> list, @Nullable InputStream inputStream, @NonNull BufferPool bufferPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, bufferPool);
        }
        // inputStream may have been reassigned above, so this effectively final copy is what the
        // anonymous callback can capture.
        InputStream markedStream = inputStream;
        // Mark so the stream can be reset after each parser has read it
        markedStream.mark(5242880);
        // The reset sits in finally, so it runs whether the parser returns or throws. Example:
        // parser one reads some bytes and returns -1, the reset moves back to the mark, and parser
        // two starts at the same byte.
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.a(markedStream, bufferPool);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * ByteBuffer form of b; a null buffer returns -1 without consulting any parser.
     */
    public static int c(@NonNull List<ImageHeaderParser> list, @Nullable ByteBuffer byteBuffer, @NonNull BufferPool bufferPool) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.c(byteBuffer, bufferPool);
                } finally {
                    // Runs after each parser call whether it returns or throws, before the next
                    // parser or the caller touches the buffer.
                    BufferUtils.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * There is no mark/reset here. Each parser gets a new FileInputStream over the rewinder's
     * descriptor, wrapped in a buffered stream. The stream is released and the rewinder's a() is
     * called after every attempt, on both the success and the failure path.
     */
    @RequiresApi(21)
    public static int a(@NonNull List<ImageHeaderParser> list, @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, @NonNull BufferPool bufferPool) throws IOException {
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                // Starting at null lets the catch tell whether the wrapper was ever built. If a
                // constructor throws, there is nothing to release.
                RecyclableBufferedInputStream recyclableBufferedInputStream = null;
                int orientation;
                try {
                    recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.a().getFileDescriptor()), bufferPool);
                    orientation = imageHeaderParser.a(recyclableBufferedInputStream, bufferPool);
                } catch (Throwable e) {
                    if (recyclableBufferedInputStream != null) {
                        recyclableBufferedInputStream.release();
                    }
                    parcelFileDescriptorRewinder.a();
                    throw e;
                }
                // The success path repeats the cleanup; the stream is non-null here because its
                // assignment completed.
                recyclableBufferedInputStream.release();
                parcelFileDescriptorRewinder.a();
                return orientation;
            }
        });
    }

    /**
     * Returns the first result that is not -1. It returns -1 for an empty list or when every
     * parser gives -1. Example: results -1, 6, 3 give 6, and the third parser is never called. An
     * exception from a parser ends the loop and propagates.
     */
    private static int d(@NonNull List<ImageHeaderParser> list, g_2 orientationReader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int orientation = orientationReader.a(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * ImageType counterpart of b: a null stream gives UNKNOWN, and the same wrap, mark and reset
     * cycle runs per parser.
     */
    @NonNull
    public static ImageHeaderParser.ImageType f(@NonNull List<ImageHeaderParser> list, @Nullable InputStream inputStream, @NonNull BufferPool bufferPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, bufferPool);
        }
        InputStream markedStream = inputStream;
        // Mark so the stream can be reset after each parser has read it
        markedStream.mark(5242880);
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.d(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * ImageType counterpart of c. It takes no BufferPool because the parser call here does not
     * receive one.
     */
    @NonNull
    public static ImageHeaderParser.ImageType g(@NonNull List<ImageHeaderParser> list, @Nullable ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.b(byteBuffer);
                } finally {
                    BufferUtils.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * ImageType counterpart of a, with the same per-parser stream creation, release and rewinder
     * call.
     */
    @RequiresApi(21)
    @NonNull
    public static ImageHeaderParser.ImageType e(@NonNull List<ImageHeaderParser> list, @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, @NonNull final BufferPool bufferPool) throws IOException {
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream recyclableBufferedInputStream = null;
                ImageHeaderParser.ImageType type;
                try {
                    recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.a().getFileDescriptor()), bufferPool);
                    type = imageHeaderParser.d(recyclableBufferedInputStream);
                } catch (Throwable e) {
                    if (recyclableBufferedInputStream != null) {
                        recyclableBufferedInputStream.release();
                    }
                    parcelFileDescriptorRewinder.a();
                    throw e;
                }
                recyclableBufferedInputStream.release();
                parcelFileDescriptorRewinder.a();
                return type;
            }
        });
    }

    /**
     * Returns the first type other than UNKNOWN in list order, or UNKNOWN for an empty list or
     * when no parser gives an answer.
     */
    @NonNull
    private static ImageHeaderParser.ImageType h(@NonNull List<ImageHeaderParser> list, h_2 typeReader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = typeReader.a(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Callback d invokes once per parser; it hides how the source is read and restored.
     */
    private interface g_2 {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Callback h invokes once per parser, the ImageType counterpart of g_2.
     */
    private interface h_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
