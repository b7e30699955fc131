/*
 * Plain JUnit checks, with no Android runtime, for the static helpers. They cover amount parsing
 * and trimming, mobile masking, telling payment codes apart by prefix and length, file MD5, date
 * offsets, lenient JSON parsing and the invalid-character check.
 */
package com.yz.crossbm.base.util;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HelpersTest {

    @Test
    public void amountsAreParsedTrimmedAndMobilesMasked() {
        assertEquals("12.50", DensityUtil.parseAmount("12.5"));
        // A non-numeric suffix makes parseAmount return an empty string instead of throwing.
        assertEquals("", DensityUtil.parseAmount("12.5元"));
        assertEquals("0", DensityUtil.trimAmount("0.00"));
        assertEquals("12.5", DensityUtil.trimAmount("12.50"));
        assertEquals("0.00", DensityUtil.defaultIfEmpty("", "0.00"));
        assertEquals("138****5678", DensityUtil.formatMobile("13812345678"));
        // A number too short to mask comes back unchanged, while an 11-digit one keeps its first 3
        // and last 4 digits.
        assertEquals("1381", DensityUtil.formatMobile("1381"));
    }

    @Test
    public void paymentCodesAreToldApartByPrefixAndLength() {
        assertTrue(AppUtils.isAliPayCode("280012345678901234"));
        assertTrue(AppUtils.isWeChatPayCode("134567890123456789"));
        assertTrue(AppUtils.isUnionPayCode("6212345678901234567"));
        // An 18-digit code starting with 13 passes as WeChat but fails as Alipay, and with one
        // digit fewer it fails WeChat too, so the length counts as well as the prefix.
        assertFalse(AppUtils.isAliPayCode("134567890123456789"));
        assertFalse(AppUtils.isWeChatPayCode("13456789012345678"));
        assertFalse(AppUtils.isUnionPayCode(null));
    }

    @Test
    public void md5DatesJsonAndInvitationCodes() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // This is the well-known MD5 of "abc" as lowercase hex; a file that does not exist gives
        // null instead of an exception.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5OfFile(file));
        assertNull(Md5Utils.md5OfFile(new File(file.getPath() + ".missing")));
        // Offset 0 must give today's date formatted as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), DateUtil.getDateOffset(0));
        assertNull(JsonUtils.fromJson2("{not json", Object.class));
        // The hyphen makes the string invalid, while letters and digits alone pass.
        assertTrue(StringCheckUtils.isInvalid("ab-12"));
        assertFalse(StringCheckUtils.isInvalid("ab12CD"));
    }
}
