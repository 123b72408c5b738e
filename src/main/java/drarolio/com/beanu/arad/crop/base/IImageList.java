/*
 * Parcelable contract for an indexed image collection: images are looked up by position or Uri and
 * can be removed, with bucket ids, per-index thumbnail checks, and an open, close and deactivate
 * lifecycle driven by a ContentResolver.
 */
package drarolio.com.beanu.arad.crop.base;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

public interface IImageList extends Parcelable {
	int getCount();

	boolean isEmpty();

	IImage getImageForUri(Uri uri);

	IImage getImageAt(int index);

	int getImageIndex(IImage image);

	boolean removeImage(IImage image);

	boolean removeImageAt(int i);

	HashMap<String, String> getBucketIds();

	void checkThumbnail(int index) throws IOException;

	void deactivate();

	void open(ContentResolver resolver);

	void close();

}
