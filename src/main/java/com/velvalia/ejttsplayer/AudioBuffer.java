package com.velvalia.ejttsplayer;

import android.util.Log;

/**
 * Ring buffer between a writer thread (synthesis output) and a reader thread. head is where the
 * next write lands, tail where the next read starts. head == tail both when empty and when full,
 * so only actual_size tells them apart.
 */
public class AudioBuffer
{
	public final int AB_SUCCESS	= 0;

	// ...writer
	public final int WRITER_STATE_NONE						= 0;
	public final int WRITER_STATE_WAIT_FOR_WRITE				= 1;
	public final int WRITER_STATE_WAIT_FOR_READ_COMPLETE	= 2;

	// ...reader
	public final int READER_STATE_NONE		= 0;
	public final int READER_STATE_PAUSED	= 1;

	// ...private
	private byte []	data;			// ...buffer data
	private int		max_size;		// ...max size of the buffer data
	private int		actual_size;	// ...actual size of the buffer data
	private int		head;			// ...head pointer to the buffer
	private int		tail;			// ...tail pointer to the buffer
	private int		opened;
	private int		writer_state;
	private int		reader_state;

	// ...functions
	public AudioBuffer()
	{
		data = null;

		max_size		= 0;
		actual_size		= 0;
		opened			= 0;
		head			= 0;
		tail			= 0;
		writer_state	= WRITER_STATE_NONE;
		reader_state	= READER_STATE_NONE;
	}

	// ...get the actual data size
	public int getActualSize()
	{
		return actual_size;
	}

	public int getMaxSize()
	{
		return max_size;
	}

	// ...create a audio buffer
	public int create(int ms)
	{
		max_size		= ms;
		actual_size		= 0;
		data			= new byte[max_size];
		tail			= 0;
		head			= 0;
		writer_state	= WRITER_STATE_NONE;
		reader_state	= READER_STATE_NONE;

		return AB_SUCCESS;
	}

	public synchronized int setComplete()
	{
		Log.i("AudioBuffer", "setComplete!");
		notifyAll();

		return AB_SUCCESS;
	}

	// ...destroy the audio buffer
	public int destroy()
	{
		return AB_SUCCESS;
	}

	// ...reset the buffer and open it
	public synchronized int open()
	{
		actual_size			= 0;
		tail				= 0;
		head				= 0;
		opened				= 1;
		reader_state		= READER_STATE_NONE;

		return AB_SUCCESS;
	}

	// ...close the buffer
	public synchronized int close()
	{
		// Only a writer blocked in wait() is woken. It then sees opened == 0 and returns 0.
		if (opened == 1)
		{
			opened				= 0;

			// ...don't wake up the audio reader thread -- it doesn't accomplish anything

			if (writer_state != WRITER_STATE_NONE)
			{
				// ...writer thread is waiting for something -- unblock it
				writer_state = WRITER_STATE_NONE;

				// ...wake up all waiting threads
				notifyAll();
			}
		}

		return AB_SUCCESS;
	}

	public synchronized int pause()
	{
		if (opened == 1)
			reader_state = READER_STATE_PAUSED;

		return AB_SUCCESS;
	}

	public synchronized int resume()
	{
		if (opened == 1)
			reader_state = READER_STATE_NONE;

		return AB_SUCCESS;
	}

	/**
	 * Copies exactly pizRetSize bytes, and only when more than that are held. It returns 1 without
	 * copying when at most pizRetSize remain. It returns 0 when closed, paused, or after a copy.
	 */
	public synchronized int read(byte[] ppcRet, int pizRetSize)
	{
		int iRet = 0;
		
		if(opened != 1 || reader_state == READER_STATE_PAUSED)
			return iRet;
		
		if(actual_size > pizRetSize)
		{
			readCyclic(ppcRet, pizRetSize);
			
			// A blocked writer is released only at half capacity or below. With max 16000 and 9000
			// held, a 1000-byte read leaves 8000 and wakes it.
			if(writer_state == WRITER_STATE_WAIT_FOR_WRITE && actual_size <= max_size / 2)
			{
				writer_state = WRITER_STATE_NONE;
				// ...wake up the waiting writer
				notify();
			}
		}else{
			// The last partial chunk wakes a caller of waitForReadComplete.
			if(writer_state == WRITER_STATE_WAIT_FOR_READ_COMPLETE)
			{
				writer_state = WRITER_STATE_NONE;
				notify();
			}
			
			return 1;
		}		
			
		return iRet;
	}

	public synchronized int write(byte[] ppcData, int pizDataSize)
	{
		if(opened == 1)
		{
			int		f_remain	= 0;	// ...space remain 

			// ...data still to be written into the buffer
			byte []	fpcData	= ppcData;

			// The loop writes what fits and waits for room. With max 8000, 7000 held and 3000 to
			// write, it writes 1000, copies the remaining 2000 to a new array from index 0, then
			// blocks.
			while (pizDataSize > 0)
			{
				// ...compute the space in the buffer
				f_remain = max_size - actual_size;

				// ...check if there is a space for one more request
				if(f_remain < pizDataSize)
				{
					// ...partial write
					if (f_remain > 0)
					{
						// ...write as much data as possible
						writeCyclic(fpcData, f_remain);

						// ...adjust the remaining number of bytes
						pizDataSize			-= f_remain;
						byte[] pData = new byte[pizDataSize];
						System.arraycopy(fpcData, f_remain, pData, 0, pizDataSize);
						fpcData = pData;
					}

					// ...set the writer state to be in "blocked mode"
					writer_state	= WRITER_STATE_WAIT_FOR_WRITE;

					try {
						// An interrupt is logged and the loop retries with the same remaining
						// data.
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// ...check if the request was aborted
					if(opened == 0)
						return 0;
	
				}
				else
				{
					// ...write the whole block
					writeCyclic(fpcData, pizDataSize);

					// ...all data consumed
					pizDataSize = 0;
				}
			}
			return 0;
		}
		else
			return 0;
	}

	/**
	 * Blocks until read drains to the last chunk, close() wakes writers, or setComplete() calls
	 * notifyAll().
	 */
	public synchronized int waitForReadComplete()
	{
		if(opened == 1)
		{
			writer_state = WRITER_STATE_WAIT_FOR_READ_COMPLETE;

			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return AB_SUCCESS;
	}
	
	/**
	 * Takes no lock; the caller must hold the monitor and pass pizRetSize <= actual_size. With max
	 * 10, tail 8 and 5 requested, it copies 2 bytes from the end and 3 from the start, and tail
	 * becomes 3.
	 */
	public int readCyclic(byte[] ppcRet, int pizRetSize)
	{
		if(tail + pizRetSize > max_size)
		{
			int size1 = max_size - tail;
			System.arraycopy(data, tail, ppcRet, 0, size1);
			System.arraycopy(data, 0, ppcRet, size1, pizRetSize - size1);
		}else
		System.arraycopy(data, tail, ppcRet, 0, pizRetSize);
		
		tail			  = (tail + pizRetSize) % max_size;
		actual_size		-= pizRetSize;
		
		return AB_SUCCESS;
	}
	
	/**
	 * Takes no lock; the caller must ensure size <= max_size - actual_size, or unread data is
	 * overwritten.
	 */
	public int writeCyclic(byte[] pData, int size)
	{	
		if(head + size > max_size)
		{
			int size1 = max_size - head;
			System.arraycopy(pData, 0, data, head, size1);
			System.arraycopy(pData, size1, data, 0, size - size1);
		}else
		System.arraycopy(pData, 0, data, head, size);
		
		head			  = (head + size) % max_size;
		actual_size		+= size;
		
		return AB_SUCCESS;
	}

}
