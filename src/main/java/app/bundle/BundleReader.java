/*
 * Implements several one-method callback interfaces in one class, and the constructor's kind code
 * picks what each method does. fromBundle turns Android Bundles with base-36 string keys into
 * track groups, group arrays, ad playback state, ad groups, text cues or track overrides.
 * createComponent builds objects from a GestureHandler, isNonEmpty tests strings and get returns a
 * fixed default. The only state is the final kind, so calls need no order. Each switching method
 * handles only its own codes and sends every other code to its default branch.
 */
package app.bundle;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;

import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import app.ads.AdGroupState;
import app.bundleable.BundleLists;
import app.check.BodyCheck;
import app.collect.ArrayReadOnlyList;
import app.collect.ReadOnlyList;
import app.collect.ReadOnlyListIterator;
import app.collect.ReadOnlyLists;
import app.container.GestureHandler;
import app.di.ComponentCreator;
import app.di.ComponentKey;
import app.media.MediaTrackGroup;
import app.media.MediaTrackGroupArray;
import app.media.TrackHolder;
import app.mediaformat.BundleCreator;
import app.mediaformat.BundleValue;
import app.mediaformat.TrackFormat;
import app.plugins.PluginDefaults;
import app.plugins.ToggleListener;
import app.plugins.ValueFilter;
import app.pool.IntArrayList;
import app.provide.InstanceSource;
import app.res.ResourceValues;
import app.selection.TrackOverride;
import app.session.TaskResult;
import app.text.TextCue;
import app.version.EditorContext;
import app.version.LibraryVersion;
import app.version.VersionComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * Multi-purpose callback whose behaviour is selected by {@code kind}: bundle decoding,
 * component creation, string checks and value lookups.
 */
public final class BundleReader implements BundleCreator, ComponentCreator, SuccessContinuation, InstanceSource, ValueFilter, ToggleListener, BodyCheck {

    /**
     * Set once in the constructor; a code not listed in a method's switch takes that method's
     * default branch, so kind 0, for example, decodes a track override in fromBundle.
     */
    public final int kind;

    @Override
    public void onToggle(boolean z) {
    }

    public BundleReader(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean isNonEmpty(Object obj) {
        // Kind 22 and the default branch both reject the empty string, while kind 23 accepts
        // anything, even null; elsewhere a non-String throws ClassCastException and null throws
        // NullPointerException.
        switch (this.kind) {
            case 22:
                return !((String) obj).isEmpty();
            case 23:
                return true;
            default:
                return ((String) obj).length() > 0;
        }
    }

    public void checkBody(Object obj) {
        TrackHolder holder = (TrackHolder) obj;
        // getClass() is called only to throw NullPointerException when the holder's value is null;
        // a null holder throws the same way one line earlier.
        holder.value.getClass();
    }

    @Override
    public Object createComponent(GestureHandler gestureHandler) {
        switch (this.kind) {
            case 7:
                // Asks the handler for every LibraryVersion entry under that ComponentKey; the
                // resulting set goes into the new VersionComponent.
                final Set provideVersions = gestureHandler.getAll(ComponentKey.of(LibraryVersion.class));

                EditorContext editorContext = EditorContext.instance;

                // Creates the shared EditorContext lazily: once it exists, the first read skips
                // the lock, and the second read inside the lock stops two threads that both saw
                // null from each creating one.
                if (editorContext == null) {
                    synchronized (EditorContext.class) {
                        editorContext = EditorContext.instance;
                        if (editorContext == null) {
                            editorContext = new EditorContext(0);
                            EditorContext.instance = editorContext;
                        }
                    }
                }

                return new VersionComponent(provideVersions, editorContext);
            // Kinds 12 to 16, and every other unlisted kind, each pass the handler to a different
            // static method of FirebaseSessionsRegistrar and return its result as is.
            case 12:
                return FirebaseSessionsRegistrar.f(gestureHandler);
            case 13:
                return FirebaseSessionsRegistrar.e(gestureHandler);
            case 14:
                return FirebaseSessionsRegistrar.d(gestureHandler);
            case 15:
                return FirebaseSessionsRegistrar.c(gestureHandler);
            case 16:
                return FirebaseSessionsRegistrar.a(gestureHandler);
            default:
                return FirebaseSessionsRegistrar.b(gestureHandler);
        }
    }

    @Override
    public BundleValue fromBundle(Bundle bundle) {
        switch (this.kind) {
            case 2:
                // Integer.toString(n, 36) makes the keys, so 0 to 9 become "0" to "9" and 10
                // becomes "a"; the format list sits under "0".
                ArrayList parcelableArrayList = bundle.getParcelableArrayList(Integer.toString(0, 36));
                ReadOnlyList c;
                // A missing list yields a group with no formats rather than an error; otherwise
                // each element bundle is decoded through TrackFormat.FROM_BUNDLE.
                if (parcelableArrayList == null) {
                    ReadOnlyListIterator emptyIterator = ReadOnlyLists.EMPTY_ITERATOR;
                    c = ArrayReadOnlyList.EMPTY;
                } else {
                    c = BundleLists.readList(TrackFormat.FROM_BUNDLE, parcelableArrayList);
                }
                // The group id falls back to the empty string when key "1" is absent.
                String string = bundle.getString(Integer.toString(1, 36), "");
                Object groupCreator = MediaTrackGroup.FROM_BUNDLE;
                MediaTrackGroup d = new MediaTrackGroup(string, (TrackFormat[]) c.toArray(new TrackFormat[0]));
                return d;
            case 3:
                ArrayList parcelableArrayList2 = bundle.getParcelableArrayList(Integer.toString(0, 36));
                MediaTrackGroupArray groupArray;
                // A missing list gives an array with zero groups; otherwise each entry is decoded
                // by MediaTrackGroup.FROM_BUNDLE.
                if (parcelableArrayList2 == null) {
                    Object arrayCreator = MediaTrackGroupArray.FROM_BUNDLE;
                    groupArray = new MediaTrackGroupArray(new MediaTrackGroup[0]);
                } else {
                    Object arrayCreator = MediaTrackGroupArray.FROM_BUNDLE;
                    groupArray = new MediaTrackGroupArray((MediaTrackGroup[]) BundleLists.readList(MediaTrackGroup.FROM_BUNDLE, parcelableArrayList2).toArray(new MediaTrackGroup[0]));
                }
                return groupArray;
            case 4:
                AdPlaybackState adPlaybackState = AdPlaybackState.h;
                ArrayList parcelableArrayList3 = bundle.getParcelableArrayList(Integer.toString(1, 36));
                AdGroupState[] groupArr;
                // The ad groups sit under key "1", and an absent list means no groups; each
                // element is cast to Bundle, so a list holding anything else throws
                // ClassCastException.
                if (parcelableArrayList3 == null) {
                    groupArr = new AdGroupState[0];
                } else {
                    groupArr = new AdGroupState[parcelableArrayList3.size()];
                    for (int i4 = 0; i4 < parcelableArrayList3.size(); i4++) {
                        Bundle bundle3 = (Bundle) parcelableArrayList3.get(i4);
                        groupArr[i4] = (AdGroupState) AdGroupState.FROM_BUNDLE.fromBundle(bundle3);
                    }
                }
                // The remaining values come from key "2" (a long, default 0), key "3" (a long with
                // the constant shown as default) and key "4" (an int, Bundle.getInt default 0);
                // the first argument is passed as null.
                return new AdPlaybackState(null, groupArr, bundle.getLong(Integer.toString(2, 36), 0L), bundle.getLong(Integer.toString(3, 36), -9223372036854775807L), bundle.getInt(Integer.toString(4, 36)));
            case 5:
                // Missing keys fall back field by field: the longs at "0" and "5" to 0, the ints
                // at "1" and "7" to -1, and the boolean at "6" to false.
                long j2 = bundle.getLong(Integer.toString(0, 36));
                int i5 = bundle.getInt(Integer.toString(1, 36), -1);
                int i6 = bundle.getInt(Integer.toString(7, 36), -1);
                ArrayList parcelableArrayList4 = bundle.getParcelableArrayList(Integer.toString(2, 36));
                int[] intArray = bundle.getIntArray(Integer.toString(3, 36));
                long[] longArray = bundle.getLongArray(Integer.toString(4, 36));
                long j3 = bundle.getLong(Integer.toString(5, 36));
                boolean z = bundle.getBoolean(Integer.toString(6, 36));
                Object adGroupCreator = AdGroupState.FROM_BUNDLE;
                // Absent arrays become empty ones, so the group never receives null for its int,
                // Uri or long arrays; the list under "2" must hold only Uri elements or toArray
                // throws ArrayStoreException.
                if (intArray == null) {
                    intArray = new int[0];
                }
                return new AdGroupState(j2, i5, i6, intArray, parcelableArrayList4 == null ? new Uri[0] : (Uri[]) parcelableArrayList4.toArray(new Uri[0]), longArray == null ? new long[0] : longArray, j3, z);
            case 6:
                CharSequence charSequence = bundle.getCharSequence(Integer.toString(0, 36));
                if (charSequence == null) {
                    charSequence = null;
                }
                // Both alignments are read as Serializable values and may be null; the cast throws
                // if another type is stored under "1" or "2".
                Layout.Alignment alignment = (Layout.Alignment) bundle.getSerializable(Integer.toString(1, 36));
                if (alignment == null) {
                    alignment = null;
                }
                Layout.Alignment alignment2 = (Layout.Alignment) bundle.getSerializable(Integer.toString(2, 36));
                if (alignment2 == null) {
                    alignment2 = null;
                }
                Bitmap bitmap = (Bitmap) bundle.getParcelable(Integer.toString(3, 36));
                // Some fields are read in pairs: the float at "4" and the int at "5" are used only
                // when both keys exist, and the same holds for the int at "9" and the float at
                // "a"; if either key of a pair is missing, both fall back. For example, a bundle
                // with "4" but no "5" gets -3.4028235E38f and Integer.MIN_VALUE. Key "d" gates
                // both the boolean at "e" and the int at "d" (fallback -16777216), and "g" falls
                // back to 0.0f.
                return new TextCue(charSequence, alignment, alignment2, bitmap != null ? bitmap : null, (!bundle.containsKey(Integer.toString(4, 36)) || !bundle.containsKey(Integer.toString(5, 36))) ? -3.4028235E38f : bundle.getFloat(Integer.toString(4, 36)), (!bundle.containsKey(Integer.toString(4, 36)) || !bundle.containsKey(Integer.toString(5, 36))) ? Integer.MIN_VALUE : bundle.getInt(Integer.toString(5, 36)), bundle.containsKey(Integer.toString(6, 36)) ? bundle.getInt(Integer.toString(6, 36)) : Integer.MIN_VALUE, bundle.containsKey(Integer.toString(7, 36)) ? bundle.getFloat(Integer.toString(7, 36)) : -3.4028235E38f, bundle.containsKey(Integer.toString(8, 36)) ? bundle.getInt(Integer.toString(8, 36)) : Integer.MIN_VALUE, (!bundle.containsKey(Integer.toString(10, 36)) || !bundle.containsKey(Integer.toString(9, 36))) ? Integer.MIN_VALUE : bundle.getInt(Integer.toString(9, 36)), (!bundle.containsKey(Integer.toString(10, 36)) || !bundle.containsKey(Integer.toString(9, 36))) ? -3.4028235E38f : bundle.getFloat(Integer.toString(10, 36)), bundle.containsKey(Integer.toString(11, 36)) ? bundle.getFloat(Integer.toString(11, 36)) : -3.4028235E38f, bundle.containsKey(Integer.toString(12, 36)) ? bundle.getFloat(Integer.toString(12, 36)) : -3.4028235E38f, bundle.containsKey(Integer.toString(13, 36)) && bundle.getBoolean(Integer.toString(14, 36), false), bundle.containsKey(Integer.toString(13, 36)) ? bundle.getInt(Integer.toString(13, 36)) : -16777216, bundle.containsKey(Integer.toString(15, 36)) ? bundle.getInt(Integer.toString(15, 36)) : Integer.MIN_VALUE, bundle.containsKey(Integer.toString(16, 36)) ? bundle.getFloat(Integer.toString(16, 36)) : 0.0f);
            // Kinds other than 2 to 6 decode a track override: the nested bundle under "0" holds a
            // track group laid out as in kind 2, and key "1" holds the selected indices.
            default:
                Bundle bundle2 = bundle.getBundle(Integer.toString(0, 36));
                // Throws NullPointerException when the nested bundle is missing, so here absence
                // is an error, unlike the empty fallbacks used in kinds 2 to 5.
                bundle2.getClass();
                ArrayList parcelableArrayList5 = bundle2.getParcelableArrayList(Integer.toString(0, 36));
                ReadOnlyList c2;
                if (parcelableArrayList5 == null) {
                    ReadOnlyListIterator emptyIterator2 = ReadOnlyLists.EMPTY_ITERATOR;
                    c2 = ArrayReadOnlyList.EMPTY;
                } else {
                    c2 = BundleLists.readList(TrackFormat.FROM_BUNDLE, parcelableArrayList5);
                }
                String string2 = bundle2.getString(Integer.toString(1, 36), "");
                Object groupCreator2 = MediaTrackGroup.FROM_BUNDLE;
                MediaTrackGroup c3 = new MediaTrackGroup(string2, (TrackFormat[]) c2.toArray(new TrackFormat[0]));
                int[] intArray2 = bundle.getIntArray(Integer.toString(1, 36));
                // The index array is required in the same way; an empty array maps to
                // Collections.EMPTY_LIST and any other to an IntArrayList over all its elements,
                // so {2, 5} gives a two-entry list.
                intArray2.getClass();
                TrackOverride override = new TrackOverride(c3, intArray2.length == 0 ? Collections.EMPTY_LIST : new IntArrayList(intArray2, 0, intArray2.length));
                return override;
        }
    }

    @Override
    public Object get() {
        // Kind 18 returns ResourceValues.DEFAULT_VALUE and every other kind returns
        // PluginDefaults.DEFAULT.
        switch (this.kind) {
            case 18:
                return ResourceValues.DEFAULT_VALUE;
            default:
                return PluginDefaults.DEFAULT;
        }
    }

    @Override
    public Task then(Object obj) {
        final TaskResult result = (TaskResult) obj;
        // Ignores the cast value and returns a task that has already completed with null; the cast
        // still throws ClassCastException for a non-null argument that is not a TaskResult.
        return Tasks.forResult(null);
    }
}
