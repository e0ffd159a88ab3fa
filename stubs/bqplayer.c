/*
 * Stand-in for the native player library libBQPlayer.so, for the tests and the launcher. It opens
 * no connection: it implements the native methods of com.lorranor.jniwrapper.JniPlayerWrapper and
 * calls back its Java methods as the real player would. A start (live or recorded) announces a
 * 640x480 picture (onWillDisplay, which registers the frame buffer), writes one RGB565 frame of a
 * solid colour picked from the camera id into that buffer, reports it (onUpdateDisplay) and then
 * onPlayStart; after that, as from a stream, a frame follows every 100 ms until a stop, a pause or
 * a newer start (the app shows frames only once it has handled onPlayStart). A recorded playback
 * first reports its duration (onPlayBackDuration, a fixed 60 s), answers a seek with
 * onDisplayProcess(0..10000) and a frame, and sends a frame on resume. Stop,
 * pause, resume, token, cache time, audio buffer, capture and record are accepted and kept as state.
 * There is no audio stream, so onAudioMetaData and onAudioData are never called.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux stubs/bqplayer.c
 *        -o target/native/libBQPlayer.so
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define FRAME_WIDTH 640
#define FRAME_HEIGHT 480
#define RECORD_DURATION_MS 60000
/* Time taken to "connect" before the first callback, as a real player needs. */
#define CONNECT_DELAY_MS 50
/* Time between two frames of a playing stream. */
#define FRAME_INTERVAL_MS 100

enum { STATE_STOPPED, STATE_CONNECTING, STATE_PLAYING, STATE_PAUSED };

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static int g_inited = 0;
static char *g_ip = NULL;
static int g_port = 0;
static char *g_app = NULL;
static char *g_token = NULL;
static int g_cacheTime = 0;
static jbyteArray g_videoBuffer = NULL;	/* global ref to the byte[] registered by onWillDisplay */
static jbyteArray g_audioBuffer = NULL;
static int g_state = STATE_STOPPED;
static int g_isRecordPlay = 0;
static int g_generation = 0;		/* bumped by every start and stop */
static unsigned short g_colour = 0;	/* RGB565 colour of the current camera */
static int g_position = 0;		/* recorded playback position, 0..10000 */
static char *g_recordPath = NULL;	/* set while recording the live stream */

/* Copy of a Java string, or NULL for a null string. */
static char *copy_string(JNIEnv *env, jstring s)
{
	const char *chars;
	char *copy;

	if( s == NULL )
	{
		return NULL;
	}
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	if( chars == NULL )
	{
		return NULL;
	}
	copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return copy;
}

static void replace_string(char **field, char *value)
{
	free(*field);
	*field = value;
}

static void replace_global(JNIEnv *env, jbyteArray *field, jbyteArray value)
{
	if( *field != NULL )
	{
		(*env)->DeleteGlobalRef(env, *field);
	}
	*field = value == NULL ? NULL : (jbyteArray)(*env)->NewGlobalRef(env, value);
}

/* A solid colour from the camera id's hash, bright enough to tell from black. */
static unsigned short colour_of(const char *id)
{
	unsigned int h = 0;
	unsigned int r, g, b;

	for( ; *id != '\0'; id++ )
	{
		h = h * 31 + (unsigned char)*id;
	}
	h ^= h >> 16;
	r = 8 + h % 24;
	g = 16 + (h >> 5) % 48;
	b = 8 + (h >> 11) % 24;
	return (unsigned short)((r << 11) | (g << 5) | b);
}

static int is_current(int generation)
{
	int current;

	pthread_mutex_lock(&g_lock);
	current = g_generation == generation && g_state != STATE_STOPPED;
	pthread_mutex_unlock(&g_lock);
	return current;
}

static int is_playing(int generation)
{
	int playing;

	pthread_mutex_lock(&g_lock);
	playing = g_generation == generation && g_state == STATE_PLAYING;
	pthread_mutex_unlock(&g_lock);
	return playing;
}

/* Calls a void Java method of the wrapper; returns 0 when it threw (the exception stays pending). */
static int call_void(JNIEnv *env, jobject thiz, const char *name, const char *sig, ...)
{
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jmethodID method = (*env)->GetMethodID(env, cls, name, sig);
	va_list args;

	(*env)->DeleteLocalRef(env, cls);
	if( method == NULL )
	{
		return 0;
	}
	va_start(args, sig);
	(*env)->CallVoidMethodV(env, thiz, method, args);
	va_end(args);
	return !(*env)->ExceptionCheck(env);
}

static void play_failed(JNIEnv *env, jobject thiz, const char *message)
{
	jstring text = (*env)->NewStringUTF(env, message);

	pthread_mutex_lock(&g_lock);
	g_state = STATE_STOPPED;
	g_generation++;
	pthread_mutex_unlock(&g_lock);
	if( text != NULL )
	{
		call_void(env, thiz, "onPlayFailed", "(Ljava/lang/String;)V", text);
	}
}

/* Fills the registered buffer with the current colour and reports the frame. */
static int send_frame(JNIEnv *env, jobject thiz)
{
	jbyteArray buffer;
	jbyte *bytes;
	jsize length, i;
	unsigned short colour;

	pthread_mutex_lock(&g_lock);
	buffer = g_videoBuffer == NULL ? NULL : (jbyteArray)(*env)->NewLocalRef(env, g_videoBuffer);
	colour = g_colour;
	pthread_mutex_unlock(&g_lock);
	if( buffer == NULL )
	{
		return 1;
	}
	length = (*env)->GetArrayLength(env, buffer);
	if( length > FRAME_WIDTH * FRAME_HEIGHT * 2 )
	{
		length = FRAME_WIDTH * FRAME_HEIGHT * 2;
	}
	bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
	if( bytes == NULL )
	{
		(*env)->DeleteLocalRef(env, buffer);
		return 0;
	}
	/* Bitmap.copyPixelsFromBuffer takes the pixels in native (little-endian) byte order. */
	for( i = 0; i + 1 < length; i += 2 )
	{
		bytes[i] = (jbyte)(colour & 0xff);
		bytes[i + 1] = (jbyte)(colour >> 8);
	}
	(*env)->ReleaseByteArrayElements(env, buffer, bytes, 0);
	(*env)->DeleteLocalRef(env, buffer);
	return call_void(env, thiz, "onUpdateDisplay", "()V");
}

/* The start sequence, run on the Java thread that called the start method. */
static void start_play(JNIEnv *env, jobject thiz, const char *id, int isRecordPlay)
{
	struct timespec delay = { 0, CONNECT_DELAY_MS * 1000000L };
	struct timespec interval = { 0, FRAME_INTERVAL_MS * 1000000L };
	int generation;
	int inited;

	pthread_mutex_lock(&g_lock);
	inited = g_inited;
	generation = ++g_generation;
	g_state = STATE_CONNECTING;
	g_isRecordPlay = isRecordPlay;
	g_position = 0;
	g_colour = colour_of(id);
	pthread_mutex_unlock(&g_lock);

	if( !inited )
	{
		play_failed(env, thiz, "player not initialized");
		return;
	}
	if( *id == '\0' )
	{
		play_failed(env, thiz, "no video source");
		return;
	}
	nanosleep(&delay, NULL);
	/* A stop or a newer start during the connection ends this one without callbacks. */
	if( !is_current(generation) )
	{
		return;
	}
	if( isRecordPlay
		&& !call_void(env, thiz, "onPlayBackDuration", "(I)V", (jint)RECORD_DURATION_MS) )
	{
		return;
	}
	if( !call_void(env, thiz, "onWillDisplay", "(II)V", (jint)FRAME_WIDTH, (jint)FRAME_HEIGHT) )
	{
		return;
	}
	if( !send_frame(env, thiz) || !is_current(generation) )
	{
		return;
	}
	pthread_mutex_lock(&g_lock);
	g_state = STATE_PLAYING;
	pthread_mutex_unlock(&g_lock);
	if( !call_void(env, thiz, "onPlayStart", "()V") )
	{
		return;
	}
	/* The stream goes on, on this thread, until a stop or a newer start; a pause holds it. */
	while( is_current(generation) )
	{
		nanosleep(&interval, NULL);
		if( is_playing(generation) && !send_frame(env, thiz) )
		{
			return;
		}
	}
}

static void stop_play(void)
{
	pthread_mutex_lock(&g_lock);
	g_state = STATE_STOPPED;
	g_generation++;
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_lorranor_jniwrapper_JniPlayerWrapper_nativeInit(JNIEnv *env,
	jobject thiz, jstring ip, jint port, jstring app)
{
	char *ipCopy = copy_string(env, ip);
	char *appCopy = copy_string(env, app);

	pthread_mutex_lock(&g_lock);
	replace_string(&g_ip, ipCopy);
	replace_string(&g_app, appCopy);
	g_port = port;
	g_inited = 1;
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_lorranor_jniwrapper_JniPlayerWrapper_nativeDestroy(JNIEnv *env,
	jobject thiz)
{
	pthread_mutex_lock(&g_lock);
	g_state = STATE_STOPPED;
	g_generation++;
	g_inited = 0;
	replace_global(env, &g_videoBuffer, NULL);
	replace_global(env, &g_audioBuffer, NULL);
	replace_string(&g_ip, NULL);
	replace_string(&g_app, NULL);
	replace_string(&g_token, NULL);
	replace_string(&g_recordPath, NULL);
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_lorranor_jniwrapper_JniPlayerWrapper_nativeSetCheckToken(
	JNIEnv *env, jobject thiz, jstring token)
{
	char *copy = copy_string(env, token);

	pthread_mutex_lock(&g_lock);
	replace_string(&g_token, copy);
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_lorranor_jniwrapper_JniPlayerWrapper_nativeSetCacheTime(
	JNIEnv *env, jobject thiz, jint milliseconds)
{
	pthread_mutex_lock(&g_lock);
	g_cacheTime = milliseconds;
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_lorranor_jniwrapper_JniPlayerWrapper_nativeRegisterVideoBuffer(
	JNIEnv *env, jobject thiz, jbyteArray buffer)
{
	pthread_mutex_lock(&g_lock);
	replace_global(env, &g_videoBuffer, buffer);
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_lorranor_jniwrapper_JniPlayerWrapper_nativeRegisterAudioBuffer(
	JNIEnv *env, jobject thiz, jbyteArray buffer)
{
	pthread_mutex_lock(&g_lock);
	replace_global(env, &g_audioBuffer, buffer);
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_lorranor_jniwrapper_JniPlayerWrapper_nativeStartVideo(JNIEnv *env,
	jobject thiz, jstring ipcId)
{
	char *id = copy_string(env, ipcId);

	start_play(env, thiz, id == NULL ? "" : id, 0);
	free(id);
}

JNIEXPORT void JNICALL Java_com_lorranor_jniwrapper_JniPlayerWrapper_nativeStopVideo(JNIEnv *env,
	jobject thiz)
{
	stop_play();
}

JNIEXPORT void JNICALL Java_com_lorranor_jniwrapper_JniPlayerWrapper_nativeStartRecordPlayLocal(
	JNIEnv *env, jobject thiz, jstring filePath)
{
	char *path = copy_string(env, filePath);

	start_play(env, thiz, path == NULL ? "" : path, 1);
	free(path);
}

JNIEXPORT void JNICALL Java_com_lorranor_jniwrapper_JniPlayerWrapper_nativeStartRecordPlayPlatform(
	JNIEnv *env, jobject thiz, jstring ipcId, jstring dischargeNo)
{
	char *id = copy_string(env, ipcId);
	char *file = copy_string(env, dischargeNo);

	/* Without a camera or a file there is nothing to play. */
	start_play(env, thiz, id == NULL || file == NULL || *file == '\0' ? "" : id, 1);
	free(id);
	free(file);
}

JNIEXPORT void JNICALL Java_com_lorranor_jniwrapper_JniPlayerWrapper_nativeStopRecordPlay(
	JNIEnv *env, jobject thiz)
{
	stop_play();
}

JNIEXPORT void JNICALL Java_com_lorranor_jniwrapper_JniPlayerWrapper_nativeSeekRecordPlay(
	JNIEnv *env, jobject thiz, jint value)
{
	int active;
	int position = value < 0 ? 0 : (value > 10000 ? 10000 : value);

	pthread_mutex_lock(&g_lock);
	active = g_isRecordPlay && (g_state == STATE_PLAYING || g_state == STATE_PAUSED);
	if( active )
	{
		g_position = position;
	}
	pthread_mutex_unlock(&g_lock);
	if( active && call_void(env, thiz, "onDisplayProcess", "(I)V", (jint)position) )
	{
		send_frame(env, thiz);
	}
}

JNIEXPORT void JNICALL Java_com_lorranor_jniwrapper_JniPlayerWrapper_nativePauseRecordPlay(
	JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&g_lock);
	if( g_state == STATE_PLAYING )
	{
		g_state = STATE_PAUSED;
	}
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_lorranor_jniwrapper_JniPlayerWrapper_nativeResumeRecordPlay(
	JNIEnv *env, jobject thiz)
{
	int resumed = 0;

	pthread_mutex_lock(&g_lock);
	if( g_state == STATE_PAUSED )
	{
		g_state = STATE_PLAYING;
		resumed = 1;
	}
	pthread_mutex_unlock(&g_lock);
	/* Frames flow again: the next one is delivered at once. */
	if( resumed )
	{
		send_frame(env, thiz);
	}
}

/* Snapshots are accepted; the wrapper has no callback for their result, and no file is written. */
JNIEXPORT void JNICALL Java_com_lorranor_jniwrapper_JniPlayerWrapper_nativeCaptureImage(
	JNIEnv *env, jobject thiz, jstring filePath)
{
}

JNIEXPORT void JNICALL Java_com_lorranor_jniwrapper_JniPlayerWrapper_nativeStartRecord(
	JNIEnv *env, jobject thiz, jstring filePath)
{
	char *path = copy_string(env, filePath);

	pthread_mutex_lock(&g_lock);
	replace_string(&g_recordPath, path);
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_lorranor_jniwrapper_JniPlayerWrapper_nativeStopRecord(JNIEnv *env,
	jobject thiz)
{
	pthread_mutex_lock(&g_lock);
	replace_string(&g_recordPath, NULL);
	pthread_mutex_unlock(&g_lock);
}
