/*
 * Stand-in for the native library MJFirstLetterAssociation of com.beltedor (its binary cannot be
 * had), built by the build with gcc. It gives the first letter of a character, for native_think's
 * association: ASCII letters and digits are their own first letter (lower case); a Chinese
 * character of GB2312's first level, which GB2312 orders by pinyin, gives the initial of its
 * pinyin, found from its GB2312 code (by iconv) between the codes where each initial begins.
 * Any other character has none (0).
 */
#include <iconv.h>
#include <stddef.h>

static const unsigned short starts[] = {
    0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8,
    0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA
};
static const char letters[] = "abcdefghjklmnopqrstwxyz";

int mj_first_letter(unsigned short c) {
    if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
        return c;
    }
    if (c >= 'A' && c <= 'Z') {
        return c + ('a' - 'A');
    }
    if (c < 0x4E00 || c > 0x9FA5) {
        return 0;
    }
    char utf8[3] = {(char) (0xE0 | c >> 12), (char) (0x80 | (c >> 6 & 0x3F)), (char) (0x80 | (c & 0x3F))};
    unsigned char gb[2];
    char *in = utf8, *out = (char *) gb;
    size_t inLeft = sizeof utf8, outLeft = sizeof gb;
    iconv_t cd = iconv_open("GB2312", "UTF-8");
    if (cd == (iconv_t) -1) {
        return 0;
    }
    size_t done = iconv(cd, &in, &inLeft, &out, &outLeft);
    iconv_close(cd);
    if (done == (size_t) -1 || outLeft != 0) {
        return 0;
    }
    unsigned short code = (unsigned short) (gb[0] << 8 | gb[1]);
    for (int i = 0; letters[i]; i++) {
        if (code >= starts[i] && code < starts[i + 1]) {
            return letters[i];
        }
    }
    return 0;
}
