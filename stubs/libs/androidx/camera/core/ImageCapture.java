package androidx.camera.core;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * Stand-in for CameraX camera-core 1.0 (androidx.camera, not served at a version with CameraView):
 * the options and callbacks of a still capture to a file.
 */
public final class ImageCapture {
    /** The picture could not be written to its file. */
    public static final int ERROR_FILE_IO = 1;

    /**
     * It cannot be constructed in this stub, whereas CameraX makes it through
     * ImageCapture.Builder.
     */
    private ImageCapture() {
    }

    public static final class Metadata {
        /**
         * The flag is only stored and never read here; CameraX's Metadata also has getters, a
         * vertical flip and a location.
         */
        private boolean reversedHorizontal;

        public void setReversedHorizontal(boolean reversedHorizontal) {
            this.reversedHorizontal = reversedHorizontal;
        }
    }

    public static final class OutputFileOptions {
        final File file;
        final Metadata metadata;

        OutputFileOptions(File file, Metadata metadata) {
            this.file = file;
            this.metadata = metadata;
        }

        @NonNull
        public File getFile() {
            return file;
        }

        public static final class Builder {
            private final File file;
            private Metadata metadata = new Metadata();

            public Builder(@NonNull File file) {
                this.file = file;
            }

            @NonNull
            public Builder setMetadata(@NonNull Metadata metadata) {
                this.metadata = metadata;
                return this;
            }

            @NonNull
            public OutputFileOptions build() {
                return new OutputFileOptions(file, metadata);
            }
        }
    }

    public static final class OutputFileResults {
        private final Uri savedUri;

        public OutputFileResults(@Nullable Uri savedUri) {
            this.savedUri = savedUri;
        }

        @Nullable
        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public interface OnImageSavedCallback {
        void onImageSaved(@NonNull OutputFileResults outputFileResults);

        void onError(@NonNull ImageCaptureException exception);
    }
}
