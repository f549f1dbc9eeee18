/*
 * Joins the audio or the video tracks of several MP4 files end to end into one MP4 at outputPath.
 * Each source is parsed into a Movie, matching tracks are gathered in source order and joined with
 * AppendTrack, and the built result is written through a file channel. Any exception is logged and
 * reported to the callback as false.
 */
package com.torraro.retail.utils

import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.Track
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.googlecode.mp4parser.authoring.tracks.AppendTrack

import java.io.RandomAccessFile
import java.util.ArrayList
import java.util.LinkedList

object Mp4ParserUtil {

    fun mergeMediaFiles(audio: Boolean, sourceFiles: Array<String>, outputPath: String?, callback: (Boolean) -> Unit) {
        val mediaType = if (audio) "soun" else "vide"
        try {
            val movies: MutableList<Movie> = ArrayList()
            for (file in sourceFiles) {
                movies.add(MovieCreator.build(file))
            }
            val videoTracks = LinkedList<Track>()
            for (m in movies) {
                for (t in m.tracks) {
                    // Keeps only the chosen kind; for example, with audio=false each file's sound
                    // tracks are dropped.
                    if (t.handler == mediaType) {
                        videoTracks.add(t)
                    }
                }
            }
            val result = Movie()
            // With no matching track, an empty movie is still written and reported as true.
            if (!videoTracks.isEmpty()) {
                result.addTrack(AppendTrack(*videoTracks.toTypedArray()))
            }
            val out = DefaultMp4Builder().build(result)
            val fc = RandomAccessFile(String.format(outputPath!!), "rw").channel
            out.writeContainer(fc)
            fc.close()
            callback(true)
        } catch (e: Exception) {
            Log.e("MP4Parser", "Error merging media files. exception: ${e.message}")
            callback(false)
        }
    }
}
