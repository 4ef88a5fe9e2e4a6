/*
 * Runs each PinchFaceBridge command against the local SdkServer and checks the result that
 * ShadowPinchFaceBridge recorded for it. Every test follows the same path: signIn creates a fresh
 * user, call runs a command with a fresh native handle and waits for the shadow to record its
 * result, and ok unwraps the answer's "result" member. The server, the handle counter and the user
 * counter are static, so tests in this class share them. startServer must run before signIn, which
 * reads server.url() to set the base URL.
 */
package com.wellevia.pinch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevia.cos.api.CosManager;
import com.wellevia.global.core.facade.FacadeInitTest;
import com.wellevia.pinchface.upload.UploadState;
import com.wellevia.stub.server.SdkServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongConsumer;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The engine's PinchFace commands, called on PinchFaceBridge as the engine's C++ calls them,
 * against the server stand-in; each test reads what the engine's result method received. Every
 * test signs in as a user of its own, so the faces of other tests only share the public lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPinchFaceBridge.class)
public class PinchFaceBridgeTest {

    /** The app key the engine passes as userSig; the request signature takes 31 characters of it. */
    static final String USER_SIG = "pf-app-key-0123456789abcdefghijklmnop";

    /**
     * Created and started once for the class; every test and every user talks to this one server.
     */
    private static SdkServer server;
    /**
     * Each call takes the next handle, so no handle repeats within the class.
     * ShadowPinchFaceBridge.find returns the first recorded result with a matching handle, so a
     * reused handle would bring back an older result.
     */
    private static long nextCallback = 1000;
    /**
     * Numbers the users "user-1", "user-2" and so on, in the order signIn runs.
     */
    private static int nextUser = 1;
    private String user;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SdkServer(0).start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        // The COS credential names this server; a later class's server issues its own.
        UploadState.getInstance().setExpireTime(0);
        FacadeInitTest.drainEvents();
    }

    @Before
    public void signIn() {
        // For example, the first signIn gives user "user-1" with token "token-user-1".
        user = "user-" + nextUser++;
        PinchFaceBridge.init(RuntimeEnvironment.getApplication(), "10001", USER_SIG, user, "token-" + user, 0);
        // Set after init. The test below expects saved image URLs to start with server.url() +
        // "pinchface/cos/pinchface-" followed by the "10001" passed to init.
        PinchFaceBridge.setBaseUrl(server.url() + "pinchface");
    }

    /** Makes the call with a new native callback handle; gives what the engine received for it. */
    static ShadowPinchFaceBridge.Result call(LongConsumer command) throws InterruptedException {
        // Reads the handle first and then increments the counter, so the handle passed to the
        // command is the one awaited.
        long handle = nextCallback++;
        command.accept(handle);
        ShadowPinchFaceBridge.Result result = ShadowPinchFaceBridge.await(handle);
        // await returns null if waitFor gave up before a result came, so this names the handle
        // that got no result.
        assertTrue("no result for " + handle, result != null);
        return result;
    }

    /** The result object of a successful call's answer. */
    static JsonElement ok(ShadowPinchFaceBridge.Result result) {
        // result.toString() puts the method, type, error code, error message and data into the
        // failure message.
        assertTrue(result.toString(), result.isSucceed);
        assertEquals(0, result.errorCode);
        // The "result" member is an object for single faces, and an array or an object for lists.
        return JsonParser.parseString(result.data).getAsJsonObject().get("result");
    }

    /** A width x height PNG image file. */
    static File png(int width, int height) throws Exception {
        // A temp file in the app's cache dir; each call creates a distinct file.
        File file = File.createTempFile("face", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        // An all-black RGB image. Its size is stored in the PNG, and the server reports it back as
        // the image's width and height.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Saves a face with one image and the given tags and gender; gives the saved face. */
    static JsonObject save(String info, String tags, int gender, File image) throws InterruptedException {
        // The engine passes image paths as a JSON array in a string; here it holds one element.
        String paths = "[\"" + image.getPath() + "\"]";
        return ok(call(h -> PinchFaceBridge.upload(paths, info, tags, gender, "ext-" + info, h))).getAsJsonObject();
    }

    private static long id(JsonObject face) {
        return face.get("id").getAsLong();
    }

    private static List<Long> ids(JsonElement page) {
        // Covers both list answers: a bare array, or a page object whose faces sit under "list".
        JsonArray list = page.isJsonArray() ? page.getAsJsonArray() : page.getAsJsonObject().getAsJsonArray("list");
        List<Long> ids = new ArrayList<>();
        for (JsonElement face : list) {
            ids.add(face.getAsJsonObject().get("id").getAsLong());
        }
        return ids;
    }

    @Test
    public void saveUploadsTheImageThenSavesTheFaceWithItsSize() throws Exception {
        String paths = "[\"" + png(3, 2).getPath() + "\"]";
        // The tag "x" is not a number, and the assertion below shows it saved as 0 ([3,"x",7]
        // becomes [3,0,7]).
        ShadowPinchFaceBridge.Result result = call(h -> PinchFaceBridge.upload(paths, "{\"nose\":4}", "[3,\"x\",7]", 2, "tb", h));
        assertEquals(2, result.type);
        JsonObject face = ok(result).getAsJsonObject();
        assertEquals("{\"nose\":4}", face.get("data").getAsString());
        // The gender is passed as the int 2 but comes back as the string "2".
        assertEquals("2", face.get("gender").getAsString());
        assertEquals("[3,0,7]", face.get("tagIds").toString());
        assertEquals("tb", face.get("ext").getAsString());
        JsonObject image = face.getAsJsonArray("imgItems").get(0).getAsJsonObject();
        assertEquals(3, image.get("width").getAsInt());
        assertEquals(2, image.get("height").getAsInt());
        assertTrue(image.get("url").getAsString(), image.get("url").getAsString().startsWith(server.url() + "pinchface/cos/pinchface-10001/"));
    }

    @Test
    public void imageDataComesFromTheServerThenFromTheDiskCache() throws Exception {
        File file = png(4, 4);
        String url = save("img", "[]", 1, file).getAsJsonArray("imgItems").get(0).getAsJsonObject().get("url").getAsString();
        // Empties the disk cache first, so the first fetch below has to go to the server.
        PinchFaceBridge.clearDiskCache();

        ShadowPinchFaceBridge.Result image = call(h -> PinchFaceBridge.getImageData(url, h));
        assertEquals("OnNativeGetImageResult", image.method);
        assertEquals(10, image.type);
        assertArrayEquals(Files.readAllBytes(file.toPath()), image.bytes);
        assertEquals(url, image.masterDataKey);
        // The cache is written without blocking the result, so the test waits until it holds
        // exactly the PNG's bytes.
        FacadeInitTest.waitFor(() -> PinchFaceBridge.diskByteCount() == file.length());
        assertEquals(file.length(), PinchFaceBridge.diskByteCount());
        // the server's image changes; the cached one answers
        UploadState cos = UploadState.getInstance();
        // Overwrites the stored image with one byte. The object key is the URL minus the COS path
        // and the slash after it.
        CosManager.getInstance().putObject(cos.getUploadUrl(), cos.getBucket(), url.substring(cos.getCosPath().length() + 1),
                new byte[] {1}, cos.getSessionToken());
        // The original bytes still come back, which shows this answer came from the disk cache and
        // not the changed server object.
        assertArrayEquals(Files.readAllBytes(file.toPath()), call(h -> PinchFaceBridge.getImageData(url, h)).bytes);
        PinchFaceBridge.clearDiskCache();
        assertEquals(0, PinchFaceBridge.diskByteCount());
    }

    @Test
    public void listsNewestHottestOwnAndRecommended() throws Exception {
        File image = png(1, 1);
        long first = id(save("a", "[]", 1, image));
        long second = id(save("b", "[]", 2, image));
        ok(call(h -> PinchFaceBridge.like(first, true, h)));

        // The first argument picks the list, and masterDataKey echoes it as "2". The page size of
        // 100 makes room for faces left by other tests.
        ShadowPinchFaceBridge.Result newest = call(h -> PinchFaceBridge.queryListWithDataType(2, 3, 1, 100, h));
        assertEquals("2", newest.masterDataKey);
        // Public lists also hold other tests' faces, so only the two newest are compared: second
        // before first.
        assertEquals(List.of(second, first), ids(ok(newest)).subList(0, 2));
        List<Long> hottest = ids(ok(call(h -> PinchFaceBridge.queryListWithDataType(3, 3, 1, 100, h))));
        // first has one like and second none, so first ranks higher.
        assertTrue(hottest.toString(), hottest.indexOf(first) < hottest.indexOf(second));
        // List kind 0 is the user's own faces. The second argument 1 or 2 keeps only that gender:
        // first was saved with gender 1, second with 2.
        assertEquals(List.of(first), ids(ok(call(h -> PinchFaceBridge.queryListWithDataType(0, 1, 1, 10, h)))));
        assertEquals(List.of(second), ids(ok(call(h -> PinchFaceBridge.queryListWithDataType(0, 2, 1, 10, h)))));

        // Switches to a new user who has saved nothing, so the own list below is empty, while
        // first still appears among the recommended faces.
        signIn();
        List<Long> recommended = ids(ok(call(PinchFaceBridge::queryRecommendList)));
        assertTrue(recommended.toString(), recommended.contains(first));
        assertTrue(ids(ok(call(h -> PinchFaceBridge.queryListWithDataType(0, 0, 1, 10, h)))).isEmpty());
    }

    @Test
    public void likeAndUnlike() throws Exception {
        long face = id(save("like", "[]", 1, png(1, 1)));
        ShadowPinchFaceBridge.Result liked = call(h -> PinchFaceBridge.like(face, true, h));
        assertEquals(7, liked.type);
        assertEquals(String.valueOf(face), liked.masterDataKey);
        assertEquals(1, ok(liked).getAsJsonObject().get("likeCount").getAsInt());
        // List kind 4 returns only this user's liked faces, which here is the one face.
        assertEquals(List.of(face), ids(ok(call(h -> PinchFaceBridge.queryListWithDataType(4, 3, 1, 10, h)))));
        JsonObject unliked = ok(call(h -> PinchFaceBridge.like(face, false, h))).getAsJsonObject();
        assertEquals(0, unliked.get("likeCount").getAsInt());
        assertFalse(unliked.get("liked").getAsBoolean());
    }

    @Test
    public void collectAndUncollect() throws Exception {
        long face = id(save("collect", "[]", 1, png(1, 1)));
        ShadowPinchFaceBridge.Result collected = call(h -> PinchFaceBridge.collect(face, true, h));
        assertEquals(8, collected.type);
        assertTrue(ok(collected).getAsJsonObject().get("collected").getAsBoolean());
        // List kind 1 is the collected faces.
        assertEquals(List.of(face), ids(ok(call(h -> PinchFaceBridge.queryListWithDataType(1, 0, 1, 10, h)))));
        assertEquals(0, ok(call(h -> PinchFaceBridge.collect(face, false, h))).getAsJsonObject().get("collectCount").getAsInt());
    }

    @Test
    public void scoreAddsOnOneAndReducesOnAnyOther() throws Exception {
        long face = id(save("score", "[]", 1, png(1, 1)));
        // A value of 1 raises the score from 0 to 1; the 0 in the next call lowers it back to 0.
        assertEquals(1, ok(call(h -> PinchFaceBridge.updateScore(face, 1, h))).getAsJsonObject().get("score").getAsInt());
        ShadowPinchFaceBridge.Result reduced = call(h -> PinchFaceBridge.updateScore(face, 0, h));
        assertEquals(9, reduced.type);
        assertEquals(0, ok(reduced).getAsJsonObject().get("score").getAsInt());
    }

    @Test
    public void detailsOfAFace() throws Exception {
        JsonObject saved = save("{\"eyes\":2}", "[5]", 2, png(1, 1));
        ShadowPinchFaceBridge.Result details = call(h -> PinchFaceBridge.queryData(id(saved), h));
        assertEquals(4, details.type);
        assertEquals(String.valueOf(id(saved)), details.masterDataKey);
        // The details answer must equal the object the upload returned, member for member.
        assertEquals(saved, ok(details));
    }

    @Test
    public void deleteRemovesTheFaceFromTheOwnList() throws Exception {
        long face = id(save("delete", "[]", 1, png(1, 1)));
        ShadowPinchFaceBridge.Result deleted = call(h -> PinchFaceBridge.deleteData(face, h));
        assertEquals(3, deleted.type);
        assertEquals(face, ok(deleted).getAsJsonObject().get("faceId").getAsLong());
        // This user's only face is deleted, so the own list reports a total of 0.
        assertEquals(0, ok(call(h -> PinchFaceBridge.queryListWithDataType(0, 0, 1, 10, h))).getAsJsonObject().get("total").getAsInt());
    }

    @Test
    public void aBadIdReachesTheEngineAsAFailure() throws Exception {
        // No face has this id, so the server answers 404.
        ShadowPinchFaceBridge.Result result = call(h -> PinchFaceBridge.queryData(987654321L, h));
        assertFalse(result.isSucceed);
        // The HTTP failure reaches the engine as error code -1 with empty data, and the key still
        // carries the requested id.
        assertEquals(-1, result.errorCode);
        assertEquals("response code is 404", result.errorMsg);
        assertEquals("", result.data);
        assertEquals("987654321", result.masterDataKey);
    }

    @Test
    public void tagListCountsTheFacesOfEachTag() throws Exception {
        save("tags", "[901,902]", 1, png(1, 1));
        save("tags", "[902]", 1, png(1, 1));
        JsonArray tags = ok(call(PinchFaceBridge::getTagList)).getAsJsonArray();
        // The tag list is shared with other tests' tags, so only this run of entries is sought:
        // 901 is on one face, 902 on both.
        assertTrue(tags.toString(), tags.toString().contains("{\"tagId\":901,\"faceCount\":1},{\"tagId\":902,\"faceCount\":2}"));
    }

    @Test
    public void userCountOfAUser() throws Exception {
        File image = png(1, 1);
        long face = id(save("count", "[]", 1, image));
        save("count", "[]", 1, image);
        ok(call(h -> PinchFaceBridge.collect(face, true, h)));
        ShadowPinchFaceBridge.Result count = call(h -> PinchFaceBridge.getUserCount(user, h));
        assertEquals(13, count.type);
        assertEquals(user, count.masterDataKey);
        JsonObject counts = ok(count).getAsJsonObject();
        // Two faces were saved and one of them collected, giving counts of 2 and 1.
        assertEquals(2, counts.get("faceCount").getAsInt());
        assertEquals(1, counts.get("collectCount").getAsInt());
    }
}
