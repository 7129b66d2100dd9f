/*
 * Each test builds objects directly, without an activity, and checks them through their public
 * fields and return values. Robolectric supplies Android's Bitmap, BitmapFactory and Base64, so an
 * image can be encoded and decoded again. The memcache test works on a process-wide singleton, so
 * it sets every value it asserts instead of relying on state from earlier tests.
 */
package cn.org.bjca.anysign.android;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.org.bjca.anysign.android.R3.api.SignatureObj;
import cn.org.bjca.anysign.android.R3.api.Template;
import cn.org.bjca.anysign.android.R3.api.TemplateList;
import cn.org.bjca.anysign.android.R3.api.core.AnysignMemcacheR3;
import cn.org.bjca.anysign.android.R3.api.exceptions.BadFormatException;
import cn.org.bjca.anysign.android.R3.api.exceptions.DataFormErrorException;
import cn.org.bjca.anysign.android.R3.api.exceptions.WrongContextIdException;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SealSignList;
import cn.org.bjca.anysign.android.api.core.SealSignObj;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;

// The R3 data API and the seal list JSON.
@RunWith(RobolectricTestRunner.class)
public class DataApiTest {

    /**
     * A known type id and a non-empty body, reused wherever a test needs a valid template.
     */
    static final int HTML = ContextID.TEMPLATE_TYPE_HTML;
    static final byte[] CONTENT = "<p>合同</p>".getBytes();

    @Test
    public void templateChecksContentThenType() {
        // These are data errors: empty content, an empty serial in the three-argument form, and a
        // null business id in the four-argument form. Type 999 is not a known template type in
        // either form.
        assertThrows(DataFormErrorException.class, () -> new Template(HTML, new byte[0], "m1"));
        assertThrows(DataFormErrorException.class, () -> new Template(HTML, CONTENT, ""));
        assertThrows(DataFormErrorException.class, () -> new Template(HTML, CONTENT, null, "m1"));
        assertThrows(WrongContextIdException.class, () -> new Template(999, CONTENT, "m1"));
        assertThrows(WrongContextIdException.class, () -> new Template(999, CONTENT, "biz", "m1"));
        // empty content wins over an unknown type
        assertThrows(DataFormErrorException.class, () -> new Template(999, null, "m1"));
    }

    @Test
    public void templateListCopiesLocksAndBoundsIndex() throws Exception {
        // addTemplate ignores null, so the size stays 1. getTemplateAt returns an OriginalContent
        // whose fields match the template and which shares the same content array, and it returns
        // null for an index out of range on either side.
        TemplateList list = new TemplateList();
        list.addTemplate(new Template(HTML, CONTENT, "biz", "m1"));
        list.addTemplate(null);
        OriginalContent copy = list.getTemplateAt(0);
        assertEquals(1, list.getSize());
        assertEquals(HTML, copy.templateType);
        assertSame(CONTENT, copy.contentUtf8);
        assertEquals("biz", copy.businessId);
        assertEquals("m1", copy.templateSerial);
        assertNull(list.getTemplateAt(1));
        assertNull(list.getTemplateAt(-1));

        // While the list is locked, both adding and clearing are ignored; after unlock, clear
        // empties it.
        list.lock();
        list.addTemplate(new Template(HTML, CONTENT, "m2"));
        list.clear();
        assertEquals(1, list.getSize());
        list.unlock();
        list.clear();
        assertEquals(0, list.getSize());
    }

    @Test
    public void r3SignatureObjSpacesTitleSpanAndChecksRule() throws Exception {
        // The span 2..3 is inclusive ("cd"). A space goes before and after it, and the stored
        // offsets move to 3..4 so they point at "cd" again.
        SignatureObj obj = new SignatureObj(1, new SignRule(), "abcdef", 2, 3);
        assertEquals("ab cd ef", obj.title);
        assertEquals(3, obj.titleSpanFromOffset);
        assertEquals(4, obj.titleSpanToOffset);
        assertTrue(obj.checkSpanRange());

        // a span ending at the title's last character is still spaced
        assertEquals("ab cdef ", new SignatureObj(1, new SignRule(), "abcdef", 2, 5).title);
        // out of range or reversed: stored as given
        SignatureObj bad = new SignatureObj(1, new SignRule(), "abc", 2, 3);
        assertFalse(bad.checkSpanRange());
        assertEquals("abc", bad.title);
        assertEquals("abc", new SignatureObj(1, new SignRule(), "abc", 2, 1).title);
        // A null SignRule raises BadFormatException in both the span constructor and the
        // plain-title constructor.
        assertThrows(BadFormatException.class, () -> new SignatureObj(1, null, "abc", 0, 1));
        assertThrows(BadFormatException.class, () -> new SignatureObj(1, null, "commitment"));
    }

    @Test
    public void r3SignatureObjEncodesPngBase64() {
        // copyBitmapSigToB64 stores the bitmap as NO_WRAP Base64 in Image and nulls signature;
        // decoding it gives back the 40 x 30 size.
        SignatureObj obj = new SignatureObj(1, null, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), "n", true);
        obj.copyBitmapSigToB64();
        assertNull(obj.signature);
        byte[] png = Base64.decode(obj.Image, Base64.NO_WRAP);
        Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(40, decoded.getWidth());
        assertEquals(30, decoded.getHeight());
    }

    @Test
    public void memcacheR3KeepsRulesWhenTemplatesAreCleared() {
        // getInstance returns the static instance. clearAll drops the template list but keeps the
        // very same rules list and the channel, and the singleton is not replaced.
        AnysignMemcacheR3 cache = AnysignMemcacheR3.getInstance();
        ArrayList<SignRule> rules = new ArrayList<SignRule>();
        cache.setTemplateLists(new TemplateList());
        cache.setmSignRules(rules);
        cache.setChannel("000001");
        assertSame(cache, AnysignMemcacheR3.instance);
        cache.clearAll();
        assertNull(cache.getTemplateLists());
        assertSame(rules, cache.getmSignRules());
        assertSame(cache, AnysignMemcacheR3.getInstance());
        assertEquals("000001", AnysignMemcacheR3.getInstance().getChannel());
    }

    @Test
    public void sealListJsonHoldsEverySeal() {
        // The JSON keeps each seal's signIndex, the signer's name under Signer.UName and the board
        // type by enum name, and leaves out the customSignature object.
        SealSignList list = new SealSignList();
        for (int i = 1; i <= 2; i++) {
            SealSignObj seal = new SealSignObj();
            seal.signIndex = i;
            seal.Signer = new Signer("张三" + i);
            seal.customSignature = new BJCAAnySignAbsSingleInputApi();
            list.addSeal(seal);
        }
        JsonArray seals = JsonParser.parseString(list.getJsonStr()).getAsJsonObject().getAsJsonArray("seals");
        assertEquals(2, seals.size());
        JsonObject second = seals.get(1).getAsJsonObject();
        assertEquals(2, second.get("signIndex").getAsInt());
        assertEquals("张三2", second.getAsJsonObject("Signer").get("UName").getAsString());
        assertEquals("BJCAAnySignSinglePageType", second.get("signatureBoardType").getAsString());
        assertFalse(second.has("customSignature"));
    }
}
