package belneto.nettribes.gallery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import belneto.nettribes.picturetribe.PlaylistJsonUtil;

public class PlaylistScanner {
	
	/**
	 * This API collects the files ending with the suffix recursively and
	 * sorts them by name
	 * 
	 * @param dir directory to scan
	 * @param suffix file name end suffix
	 * @param files list of playlist	 
	 */
    public static void collectFiles(File dir, String suffix, List<File> files) {
    	
        // listFiles returns null for something that is not a directory or cannot be read; nothing
        // is added in that case.
        File[] listFiles = dir.listFiles();
        if (listFiles != null) {
        	
            for (File file : listFiles) {
                // if directory, go inside; otherwise check the suffix
                if (file != null) {
                	
                    if (file.isDirectory()) {
                        collectFiles(file, suffix, files);
                    } else if (file.getName().endsWith(suffix)) {
                        files.add(file);
                    }
                }
            }
        }
        // Runs at every recursion level, so the list is sorted again after each subdirectory. The
        // final order is by file name ignoring case, not by path; the sort is stable, so equal
        // names keep their relative order.
        Collections.sort(files, new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
            	return compareByName((File)o1, (File)o2);
            }

            public int compareByName(File o1, File o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
    }
    
    /**
	 * This API deletes the playlist if the playlist has zero images
	 * 
	 * @param playlistJsonList list of playlist	 
	 */
	public static void deleteUnindexedFiles(List<File> playlistJsonList) {
		
		// Files are collected first and deleted afterwards, because removing from playlistJsonList
		// while looping over it would throw ConcurrentModificationException.
		List<File> unIndexedList = new ArrayList<File>();
		for (File mediaStoryJson : playlistJsonList) {
			
			PlaylistJsonUtil mediaStoryJsonUtil = new PlaylistJsonUtil();
			List<GalleryImage> images = null;
			
			if (mediaStoryJsonUtil.loadPlaylist(mediaStoryJson
					.getAbsolutePath()) != null) {
				
				images = mediaStoryJsonUtil.loadPlaylist(
					mediaStoryJson.getAbsolutePath()).getImages();
				if (images.size() == 0 || images.isEmpty()) {
					unIndexedList.add(mediaStoryJson);
				}
			} else {
				// A playlist that cannot be loaded is treated as empty and deleted too.
				unIndexedList.add(mediaStoryJson);
			}
		}

		Iterator<File> iterator = unIndexedList.iterator();
		while (iterator.hasNext()) {
			
			File unProcessedMediaStoryJsonFile = iterator.next();
			playlistJsonList.remove(unProcessedMediaStoryJsonFile);
			iterator.remove();
			// The delete result is not checked; the file has already been removed from the list
			// either way.
			unProcessedMediaStoryJsonFile.delete();
		}
	}
}
