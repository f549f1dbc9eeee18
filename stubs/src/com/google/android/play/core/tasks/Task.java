// Stand-in for Play Core (com.google.android.play.core.tasks.Task): the result of an asynchronous Play call.
// Listeners are called on the main thread.
package com.google.android.play.core.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class Task<ResultT> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract ResultT getResult();

    @Nullable
    public abstract Exception getException();

    @NonNull
    public abstract Task<ResultT> addOnCompleteListener(@NonNull OnCompleteListener<ResultT> listener);

    @NonNull
    public abstract Task<ResultT> addOnSuccessListener(@NonNull OnSuccessListener<? super ResultT> listener);

    @NonNull
    public abstract Task<ResultT> addOnFailureListener(@NonNull OnFailureListener listener);
}
