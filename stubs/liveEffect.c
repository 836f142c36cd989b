/*
 * Stand-in for the liveEffect native audio engine (a device-level engine behind
 * hearingaid.app.LiveEffectEngine). It plays no audio: it only keeps what it is told.
 */
#include <jni.h>
#include <string.h>

static jboolean engine_created = JNI_FALSE;
static jint audio_api = 0;
static jint playback_device_id = 0;
static jint recording_device_id = 0;
static jint default_sample_rate = 0;
static jint default_frames_per_burst = 0;
static jfloat gain_factor = 1.0f;
static jfloat left_gain = 1.0f;
static jfloat right_gain = 1.0f;
static jfloat band_gains[5] = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
static jfloat noise_reduction_strength = 0.0f;
static jboolean booster_on = JNI_FALSE;
static jboolean equalizer_on = JNI_FALSE;
static jboolean noise_reduction_on = JNI_FALSE;
static jboolean recording_on = JNI_FALSE;
static jboolean effect_on = JNI_FALSE;
static char file_path[4096] = "";

JNIEXPORT jboolean JNICALL
Java_hearingaid_app_LiveEffectEngine_create(JNIEnv *env, jclass clazz) {
    engine_created = JNI_TRUE;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_hearingaid_app_LiveEffectEngine_delete(JNIEnv *env, jclass clazz) {
    engine_created = JNI_FALSE;
    effect_on = JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_hearingaid_app_LiveEffectEngine_isAAudioRecommended(JNIEnv *env, jclass clazz) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_hearingaid_app_LiveEffectEngine_native_1setDefaultStreamValues(JNIEnv *env, jclass clazz,
        jint sample_rate, jint frames_per_burst) {
    default_sample_rate = sample_rate;
    default_frames_per_burst = frames_per_burst;
}

JNIEXPORT jboolean JNICALL
Java_hearingaid_app_LiveEffectEngine_setAPI(JNIEnv *env, jclass clazz, jint api) {
    audio_api = api;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_hearingaid_app_LiveEffectEngine_setBandGains(JNIEnv *env, jclass clazz,
        jfloat band1, jfloat band2, jfloat band3, jfloat band4, jfloat band5) {
    band_gains[0] = band1;
    band_gains[1] = band2;
    band_gains[2] = band3;
    band_gains[3] = band4;
    band_gains[4] = band5;
}

JNIEXPORT void JNICALL
Java_hearingaid_app_LiveEffectEngine_setBoosterStatus(JNIEnv *env, jclass clazz, jboolean enabled) {
    booster_on = enabled;
}

JNIEXPORT jboolean JNICALL
Java_hearingaid_app_LiveEffectEngine_setEffectOn(JNIEnv *env, jclass clazz, jboolean is_on) {
    effect_on = is_on;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_hearingaid_app_LiveEffectEngine_setEqualizerStatus(JNIEnv *env, jclass clazz, jboolean enabled) {
    equalizer_on = enabled;
}

JNIEXPORT void JNICALL
Java_hearingaid_app_LiveEffectEngine_setFilePath(JNIEnv *env, jclass clazz, jstring path) {
    if (path == NULL) {
        file_path[0] = '\0';
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    if (chars == NULL) {
        return;
    }
    strncpy(file_path, chars, sizeof(file_path) - 1);
    file_path[sizeof(file_path) - 1] = '\0';
    (*env)->ReleaseStringUTFChars(env, path, chars);
}

JNIEXPORT void JNICALL
Java_hearingaid_app_LiveEffectEngine_setGainFactor(JNIEnv *env, jclass clazz, jfloat factor) {
    gain_factor = factor;
}

JNIEXPORT void JNICALL
Java_hearingaid_app_LiveEffectEngine_setLeftRightGainFactors(JNIEnv *env, jclass clazz,
        jfloat left, jfloat right) {
    left_gain = left;
    right_gain = right;
}

JNIEXPORT void JNICALL
Java_hearingaid_app_LiveEffectEngine_setNoiseReductionStatus(JNIEnv *env, jclass clazz, jboolean enabled) {
    noise_reduction_on = enabled;
}

JNIEXPORT void JNICALL
Java_hearingaid_app_LiveEffectEngine_setNoiseReductionStrength(JNIEnv *env, jclass clazz, jfloat strength) {
    noise_reduction_strength = strength;
}

JNIEXPORT void JNICALL
Java_hearingaid_app_LiveEffectEngine_setPlaybackDeviceId(JNIEnv *env, jclass clazz, jint device_id) {
    playback_device_id = device_id;
}

JNIEXPORT void JNICALL
Java_hearingaid_app_LiveEffectEngine_setRecordingDeviceId(JNIEnv *env, jclass clazz, jint device_id) {
    recording_device_id = device_id;
}

JNIEXPORT void JNICALL
Java_hearingaid_app_LiveEffectEngine_setRecordingStatus(JNIEnv *env, jclass clazz, jboolean enabled) {
    recording_on = enabled;
}

/* For tests only: what the stand-in holds (effect on, recording device, left gain, right gain,
 * noise-reduction strength, noise reduction on, booster on). */
JNIEXPORT jfloatArray JNICALL
Java_hearingaid_app_EqualizerScreenTest_engineState(JNIEnv *env, jclass clazz) {
    jfloat state[7] = {effect_on, (jfloat) recording_device_id, left_gain, right_gain,
            noise_reduction_strength, noise_reduction_on, booster_on};
    jfloatArray array = (*env)->NewFloatArray(env, 7);
    (*env)->SetFloatArrayRegion(env, array, 0, 7, state);
    return array;
}
