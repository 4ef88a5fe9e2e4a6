package com.google.android.apps.internal.games.memoryadvice;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Test whether file-mapped memory has been paged out,
 * this is an indication that the app was already in the background
 * for a while and would need to be loaded.
 */
class MapTester {
  private static final String TAG = "MapTester";
  private MappedByteBuffer map;

  /**
   * Writes a one-byte temp file into dir and maps it read-only.
   */
  MapTester(File dir) {
    try {
      File file = File.createTempFile("mapped", ".txt", dir);
      try (FileWriter writer = new FileWriter(file);
           BufferedWriter out = new BufferedWriter(writer)) {
        out.write("_");
      }

      try (FileInputStream stream = new FileInputStream(file);
           FileChannel channel = stream.getChannel()) {
        // The mapping stays valid after the stream and channel close.
        map = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
      }
      // The mapping also stays valid once the file is unlinked.
      file.delete();
      reset();
    } catch (IOException e) {
      // Without a mapping, warning() always reports false.
    }
  }

  /**
   * Call after a warning so later checks reflect fresh paging.
   */
  void reset() {
    if (map != null)
      // Page the mapped contents back into memory.
      map.load();
  }

  boolean warning() {
    if (map == null)
      return false;
    // isLoaded is only a hint, so false suggests pages were evicted.
    boolean unloaded = !map.isLoaded();
    return unloaded;
  }
}
