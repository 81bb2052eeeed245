/*
 * Stand-in for the maker's native library "questionextractor", which
 * com.ti.eps.assessment.AssessmentReader loads with System.loadLibrary and which is not here.
 * It decodes nothing: readAssessmentFileN reads the named file as it is into a malloc'ed block
 * handed to Java as a direct ByteBuffer (NULL when the file cannot be read), and
 * freeQuestionBufferN frees that block. Built by the pom (exec-maven-plugin, gcc) into
 * target/native/libquestionextractor.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT jobject JNICALL
Java_com_ti_eps_assessment_AssessmentReader_readAssessmentFileN(JNIEnv *env, jclass cls, jstring unencryptedpath)
{
	const char *path;
	FILE *in;
	char *data = NULL;
	size_t size = 0, capacity = 0, n;
	jobject buffer;

	if (unencryptedpath == NULL)
		return NULL;
	path = (*env)->GetStringUTFChars(env, unencryptedpath, NULL);
	if (path == NULL)
		return NULL;
	in = fopen(path, "rb");
	(*env)->ReleaseStringUTFChars(env, unencryptedpath, path);
	if (in == NULL)
		return NULL;

	do
	{
		if (size == capacity)
		{
			char *grown;
			capacity = capacity ? capacity * 2 : 65536;
			grown = realloc(data, capacity);
			if (grown == NULL)
			{
				free(data);
				fclose(in);
				return NULL;
			}
			data = grown;
		}
		n = fread(data + size, 1, capacity - size, in);
		size += n;
	} while (n > 0);

	if (ferror(in))
	{
		free(data);
		fclose(in);
		return NULL;
	}
	fclose(in);

	buffer = (*env)->NewDirectByteBuffer(env, data, (jlong) size);
	if (buffer == NULL)
		free(data);
	return buffer;
}

JNIEXPORT void JNICALL
Java_com_ti_eps_assessment_AssessmentReader_freeQuestionBufferN(JNIEnv *env, jclass cls, jobject questionBuffer)
{
	if (questionBuffer != NULL)
		free((*env)->GetDirectBufferAddress(env, questionBuffer));
}
