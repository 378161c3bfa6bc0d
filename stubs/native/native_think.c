/*
 * Stand-in for the native library native_think of com.beltedor (its binary cannot be had), built
 * by the build with gcc. NativeUtils.cThink(input, target) returns the candidates of target
 * ('|'-separated) that the input is associated with, each followed by '|', or "" when none is.
 * A candidate is associated when it contains the input, or when the input begins the candidate's
 * first letters (MJFirstLetterAssociation.c), e.g. "qb" for 前保险杠; ASCII letters match in
 * either case.
 */
#include <jni.h>
#include <stdlib.h>

int mj_first_letter(unsigned short c);

static jchar lower(jchar c) {
    return c >= 'A' && c <= 'Z' ? (jchar) (c + ('a' - 'A')) : c;
}

static int contains(const jchar *s, int n, const jchar *in, int m) {
    for (int i = 0; i + m <= n; i++) {
        int j = 0;
        while (j < m && lower(s[i + j]) == lower(in[j])) {
            j++;
        }
        if (j == m) {
            return 1;
        }
    }
    return 0;
}

static int begins_first_letters(const jchar *s, int n, const jchar *in, int m) {
    int j = 0;
    for (int i = 0; i < n && j < m; i++) {
        int letter = mj_first_letter(s[i]);
        if (letter == 0) {
            continue;
        }
        if (letter != lower(in[j])) {
            return 0;
        }
        j++;
    }
    return j == m;
}

JNIEXPORT jstring JNICALL Java_com_beltedor_sdk_1android_utils_NativeUtils_cThink(JNIEnv *env, jclass cls, jstring input, jstring target) {
    if (input == NULL || target == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    int m = (*env)->GetStringLength(env, input);
    int n = (*env)->GetStringLength(env, target);
    const jchar *in = (*env)->GetStringChars(env, input, NULL);
    const jchar *t = (*env)->GetStringChars(env, target, NULL);
    /* the matches with their '|' are never longer than the whole list plus one '|' */
    jchar *out = malloc((n + 1) * sizeof(jchar));
    int length = 0;
    for (int start = 0; m > 0 && start < n; ) {
        int end = start;
        while (end < n && t[end] != '|') {
            end++;
        }
        if (end > start && (contains(t + start, end - start, in, m) || begins_first_letters(t + start, end - start, in, m))) {
            for (int k = start; k < end; k++) {
                out[length++] = t[k];
            }
            out[length++] = '|';
        }
        start = end + 1;
    }
    jstring result = (*env)->NewString(env, out, length);
    free(out);
    (*env)->ReleaseStringChars(env, input, in);
    (*env)->ReleaseStringChars(env, target, t);
    return result;
}
